/*
 * Prepares and shows one level before play. loadLevelData takes the saved level number, looks up
 * that entry in the bundled levels JSON and writes its stage, required answers, lives, skips and
 * seconds into the Mapplication singleton, with the score reset to 0. initViews then shows those
 * same values, so the two must run in that order. Starting the level spends one point of the
 * energy kept in the "EnergyFile" preferences and records the time, which MainMenuActivity uses to
 * refill energy; with no energy the player goes to NoEnergyActivity instead.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.utils.Mapplication;
import com.renlerio.widget.ClippedRewardView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelPrologActivity extends BaseActivity implements View.OnClickListener {

	private TextView levelTitle;
	private TextView livesText;
	private TextView winsText;
	private TextView timeText;
	private TextView skipText;
	private ImageButton backButton;
	private Button startButton;
	private ClippedRewardView rewardView;
	private Mapplication app;

	/**
	 * Every value shown is read back from app, so the screen shows the level that loadLevelData
	 * just loaded.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		levelTitle = (TextView) findViewById(R.id.level_indicator);
		String levelTitleText = String.format(getResources().getString(R.string.level_title), app.getStage());
		levelTitle.setText(levelTitleText);

		rewardView = (ClippedRewardView) findViewById(R.id.level_hourglass);
		rewardView.setRewardLevel(app.getStage());
		// A new level starts with an empty reward gauge.
		rewardView.setProgress(0);

		livesText = (TextView) findViewById(R.id.lives_text);
		String livesString = String.format(getResources().getString(R.string.level_prop_num_lives), app.getLives());
		livesText.setText(livesString);

		winsText = (TextView) findViewById(R.id.wins_text);
		String winsString = String.format(getResources().getString(R.string.level_prop_num_wins), app.getRequiredAnswers());
		winsText.setText(winsString);

		timeText = (TextView) findViewById(R.id.time_text);
		String timeString = String
				.format(getResources().getString(R.string.level_prop_num_time_left), app.getSeconds());
		timeText.setText(timeString);

		skipText = (TextView) findViewById(R.id.skip_text);
		String skipString = String.format(getResources().getString(R.string.level_prop_num_skips), app.getSkips());
		skipText.setText(skipString);

		startButton = (Button) findViewById(R.id.start_level_button);
		startButton.setOnClickListener(this);
	}

	private void loadLevelData() {
		// 获取配置的等级数量
		SharedPreferences levelPreference = getSharedPreferences("yesornoLevel",
				MODE_PRIVATE);
		// The saved level number is 1-based and defaults to 1 when nothing has been saved yet.
		int levelNum = levelPreference.getInt("levelNum", 1);
		
		// 超过60关，结束游戏
		if(levelNum > 60){
			Toast.makeText(this, "必须很负责任的告诉您，您已经通关啦！恭喜您！您太棒了！！！我们会抓紧更新更多有趣内容！敬请期待！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, EndActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		// res/raw 下的关卡配置需通过资源ID读取
		InputStream input = getResources().openRawResource(R.raw.levels);
		try {
			// available() sizes the buffer to the whole raw resource so the read loop fills it,
			// and the bytes are decoded with the platform default charset.
			byte[] buffer = new byte[input.available()];
			while (input.read(buffer) != -1);
			input.close();
			String jsonString = new String(buffer);
			JSONArray jsonArray = new JSONArray(jsonString);
			int levelIndex = 0;
			// The loop runs exactly once, for the 0-based index levelNum - 1; level 3, for
			// example, reads array entry 2.
			for (levelIndex = levelNum - 1; levelIndex < levelNum; levelIndex++) {
				JSONObject jsonObject = jsonArray.getJSONObject(levelIndex);
				String id = jsonObject.getString("id");
				// Fields are read as strings and then parsed, so a non-numeric value throws
				// NumberFormatException, which neither catch clause handles.
				String lives = jsonObject.getString("lives");
				String answers = jsonObject.getString("answers");
				String skip = jsonObject.getString("skip");
				String seconds = jsonObject.getString("seconds");
				// The score is reset here so that progress in JudgeActivity starts from 0 for each
				// level.
				app.setScore(0);
				app.setStage(Integer.parseInt(id));
				app.setRequiredAnswers(Integer.parseInt(answers));
				app.setLives(Integer.parseInt(lives));
				// Lives are stored twice: setLives counts down during play, while setLevelLives keeps
				// the starting value that JudgeActivity divides by.
				app.setLevelLives(Integer.parseInt(lives));
				app.setSkips(Integer.parseInt(skip));
				app.setSeconds(Integer.parseInt(seconds));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			Intent intent = new Intent(this, MapActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.start_level_button: {
			// 记录消耗体力的时间，主菜单据此每隔5分钟恢复一个体力
			float yesornoEnergyDate = new Date().getTime(); // 获取当前时间
			SharedPreferences energyFile = getSharedPreferences("EnergyFile",
					MODE_PRIVATE);
			// 5 is assumed when no energy has been stored yet, which matches MainMenuActivity's
			// default and maximum.
			int energyNum = energyFile.getInt("EnergyNum", 5);// 获取当前体力值 默认为5

			if (energyNum > 0) // 无体力时不能挑战
			{
				// Two separate commits are made: the time is saved first, then the reduced count.
				energyFile.edit().putFloat("EnergyDate", yesornoEnergyDate)
						.commit(); // 存储当前时间
				energyFile.edit().putInt("EnergyNum", energyNum - 1).commit();// 消耗一个体力，体力值减1
				Intent intent2 = new Intent(this, GameActivity.class);
				startActivity(intent2);
				this.finish();
			}
			else {
				Intent intent1 = new Intent(this, NoEnergyActivity.class);
				startActivity(intent1);
				this.finish();
			}
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_prolog);

		// 实例化应用对象
		app = Mapplication.getInstance();
		app.addActivity(this);

		loadLevelData();
		initViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does the same as the back button and opens the map before the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MapActivity.class);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls pair up to measure time spent on this
		// screen.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
