/*
 * Level map screen. On creation it reads the saved level number, wires the back and help buttons
 * to their listener classes, and calls loadLevels. loadLevels parses every entry of the bundled
 * levels JSON into Counters objects and hands the list to a LevelAdapter on the level ListView,
 * with LevelItemClickListener handling taps and MapScrollListener handling scrolling.
 */
package com.renlerio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.renlerio.level.Counters;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapActivity extends BaseActivity {

	SharedPreferences prefs;
	private ImageButton backButton;
	private ImageButton helpButton;
	/**
	 * Saved 1-based level number, defaulting to 1; it is read in onCreate before loadLevels builds
	 * the adapter.
	 */
	int currentLevel;
	ListView levelList;
	LevelAdapter levelAdapter = null;
	/**
	 * Public and starting at 0; nothing in this class changes it.
	 */
	public int selectedPosition = 0;

	private AbsListView.OnScrollListener scrollListener = new MapScrollListener(this);

	private void loadLevels() {
		ArrayList<Counters> list = new ArrayList<Counters>();

		// 加载json文件的路径（到res/raw文件夹下读取json文件）
		InputStream input = getResources().openRawResource(R.raw.levels);
		try {
			// 将文件读取出来，存放到buffer中
			byte[] buffer = new byte[input.available()];
			while (input.read(buffer) != -1);
			input.close();
			String jsonString = new String(buffer);
			// 将从文件中读取出来的字符串转化成json类型的对象
			JSONArray jsonArray = new JSONArray(jsonString);
			// 遍历json中的项
			for (int i = 0; i < jsonArray.length(); i++) {
				// 取出每一关的json对象
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Counters level = new Counters();
				// Unlike LevelPrologActivity, this reads values with getInt, so org.json accepts
				// either JSON numbers or numeric strings.
				level.setId(jsonObject.getInt("id"));
				level.setAnswers(jsonObject.getInt("answers"));
				level.setLives(jsonObject.getInt("lives"));
				level.setSeconds(jsonObject.getInt("seconds"));
				level.setSkips(jsonObject.getInt("skip"));
				list.add(level);
			}

			levelAdapter = new LevelAdapter(MapActivity.this,
					MapActivity.this, R.layout.map_big_bubble_item, list);

			levelList = (ListView) findViewById(R.id.level_list);
			levelList.setAdapter(levelAdapter);
			levelList.setOnItemClickListener(new LevelItemClickListener(
					MapActivity.this));
			levelList.setOnScrollListener(scrollListener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_map);

		prefs = this.getSharedPreferences(
				"yesornoLevel", Context.MODE_PRIVATE);

		currentLevel = prefs.getInt("levelNum",1);

		backButton = (ImageButton) findViewById(R.id.map_back_button);
		backButton.setOnClickListener(new MapToMenuClickListener(this));
		helpButton = (ImageButton) findViewById(R.id.help_button);
		helpButton.setOnClickListener(new MapToPrologClickListener(this));

		loadLevels();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
