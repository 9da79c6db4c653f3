/*
 * Reads the shared score and required answer count once in onCreate and turns them into a
 * fraction. It hands that fraction, with the stage, to the reward view. Both buttons start the
 * next screen and finish this one, and the menu and back keys are consumed.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renlerio.R;
import com.renlerio.utils.Mapplication;
import com.renlerio.widget.ClippedRewardView;
import com.umeng.analytics.MobclickAgent;

/**
 * Level result screen: fills the reward view with getScore() over getRequiredAnswers() and offers the next
 * level or the menu.
 */
public class GameOverActivity extends BaseActivity implements View.OnClickListener {

	private Mapplication app;

	private int correctCount;
	private int totalCount;

	private float progress;

	private ClippedRewardView rewardView;

	private Button nextLevelButton;

	private Button menuButton;

	private void bindViews() {
		nextLevelButton = (Button) findViewById(R.id.next_level_button);
		nextLevelButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);
		rewardView = (ClippedRewardView) findViewById(R.id.reward_view);
		// The reward level is the current stage; progress must be computed before this call.
		rewardView.setRewardLevel(app.getStage());
		rewardView.setProgress(progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_button:
			startActivity(new Intent(GameOverActivity.this,MainMenuActivity.class));
			finish();
			break;
		case R.id.next_level_button:
			startActivity(new Intent(GameOverActivity.this,LevelPrologActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		app = Mapplication.getInstance();
		app.addActivity(this);

		correctCount = app.getScore();
		totalCount = app.getRequiredAnswers();

		// The float cast keeps the fraction: a score of 6 of 10 gives 0.6, not the 0 of integer
		// division. A total of 0 yields Infinity, or NaN when the score is also 0, instead of an
		// exception.
		progress = correctCount / (float) totalCount;
		bindViews();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
