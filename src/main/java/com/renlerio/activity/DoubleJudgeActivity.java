/*
 * Applies one two-player answer to the shared tallies and shows which side was right. onCreate
 * copies both tallies from Mapplication, reads the mode and answer extras, and runs the branch for
 * that mode. The branch schedules resetTask for 2000 ms, plays a sound, writes the raised tally
 * back, binds the views and sets the labels and faces. When the raised tally reaches 9, it cancels
 * the timer and opens DoubleSuccessActivity with the same mode.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.R;
import com.renlerio.utils.Mapplication;
import com.renlerio.utils.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Scores one double-mode answer. It returns to the next question after 2 s, or opens
 * DoubleSuccessActivity once a tally reaches 9. A wrong answer scores for the opponent: modes 0
 * and 2 add to the right tally (getRightScore), and modes 1 and 3 add to the left tally
 * (getLeftScore).
 */
public class DoubleJudgeActivity extends BaseActivity {
	private Mapplication app;

	private ImageView leftFace;

	private ImageView rightFace;

	private TextView leftLabel;

	private TextView leftAnswer;

	private TextView rightLabel;

	private TextView rightAnswer;

	Timer timer;

	private String answer;

	private int leftScore;

	private int rightScore;

	private float progress;

	private TextView scoreLeft;

	private TextView scoreRight;

	private int mode;

	/**
	 * Created with the instance and scheduled at most once, by whichever mode branch in onCreate
	 * matches.
	 */
	TimerTask resetTask = new DoubleJudgeToGameTask(this);

	/**
	 * Cancelling the Timer drops the pending resetTask, so leaving for the success screen does not
	 * also run it. Both fields are nulled, so a second call does nothing.
	 */
	private void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (resetTask != null) {
			resetTask.cancel();
			resetTask = null;
		}
	}

	/**
	 * 数据驱动视图更新
	 */
	private void bindViews() {

		// Called after the tally is written back to app, so the score labels, formatted with
		// level_label and the fixed total 9, show the new value. Both sides show the same answer
		// text.
		leftFace = (ImageView) findViewById(R.id.left_face);
		rightFace = (ImageView) findViewById(R.id.right_face);
		leftLabel = (TextView) findViewById(R.id.left_label);
		rightLabel = (TextView) findViewById(R.id.right_label);
		leftAnswer = (TextView) findViewById(R.id.left_answer);
		rightAnswer = (TextView) findViewById(R.id.right_answer);
		leftAnswer.setText(answer);
		rightAnswer.setText(answer);

		scoreLeft = (TextView) findViewById(R.id.score_left);
		String template = getResources().getString(R.string.level_label);
		String leftText = String.format(template, app.getLeftScore(), 9);
		scoreLeft.setText(leftText);

		scoreRight = (TextView) findViewById(R.id.score_right);
		String template2 = getResources().getString(R.string.level_label);
		String rightText = String.format(template2, app.getRightScore(), 9);
		scoreRight.setText(rightText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_result);

		app = Mapplication.getInstance();
		app.addActivity(this);

		leftScore = app.getLeftScore();
		rightScore = app.getRightScore();

		// Modes 0 to 3 come from DoubleGameActivity. Any other value matches no branch, so no task
		// is scheduled and no view is bound.
		mode = this.getIntent().getExtras().getInt("temp");
		answer = this.getIntent().getExtras().getString("answer");

		timer = new Timer();

		// Mode 0: the top side answered wrong, so the alert sound plays, the left label reads
		// wrong and the left face gets yan.
		if (mode == 0) {
			timer.schedule(resetTask, 2000);
			SoundPlayer.playSound(R.raw.alert);
			app.setRightScore(++rightScore);

			// 数据驱动视图
			bindViews();
			leftLabel.setText(R.string.wrong_label);
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.yan));
			rightLabel.setText(R.string.right_label);
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.wya));

			// Example: a right tally raised from 8 to 9 gives 9 / 9f = 1.0, which ends the match.
			// A tally of 8 gives about 0.89, and the reset task runs after 2 s.
			progress = rightScore / 9f;// 这里写死了9
			if (progress >= 1) {

				cancelTimers();
				Intent intent = new Intent();
				intent.setClass(this, DoubleSuccessActivity.class);
				intent.putExtra("temp", 0);
				startActivity(intent);
				finish();
			}
		}
		// Mode 1: the top side answered correctly, so the spite sound plays and the left side gets
		// the right label and the wya face.
		if (mode == 1) {
			timer.schedule(resetTask, 2000);
			SoundPlayer.playSound(R.raw.spite);
			app.setLeftScore(++leftScore);

			// 数据驱动视图
			bindViews();

			leftLabel.setText(R.string.right_label);
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.wya));
			rightLabel.setText(R.string.wrong_label);
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.yan));

			progress = leftScore / 9f;// 这里写死了9
			if (progress >= 1) {

				cancelTimers();
				Intent intent = new Intent();
				intent.setClass(this, DoubleSuccessActivity.class);
				intent.putExtra("temp", 1);
				startActivity(intent);
				finish();
			}
		}

		// Mode 2: the bottom side answered correctly; the spite sound plays and the right side is
		// labelled right.
		if (mode == 2) {

			timer.schedule(resetTask, 2000);
			SoundPlayer.playSound(R.raw.spite);
			app.setRightScore(++rightScore);

			// 数据驱动视图
			bindViews();

			rightLabel.setText(R.string.right_label);
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.wya));
			leftLabel.setText(R.string.wrong_label);
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.yan));

			progress = rightScore / 9f;// 这里写死了9
			if (progress >= 1) {

				cancelTimers();
				Intent intent = new Intent();
				intent.setClass(this, DoubleSuccessActivity.class);
				intent.putExtra("temp", 2);
				startActivity(intent);
				finish();
			}
		}

		// Mode 3: the bottom side answered wrong; the alert sound plays and the right side is
		// labelled wrong.
		if (mode == 3) {

			timer.schedule(resetTask, 2000);
			SoundPlayer.playSound(R.raw.alert);
			app.setLeftScore(++leftScore);

			// 数据驱动视图
			bindViews();

			rightLabel.setText(R.string.wrong_label);
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.yan));
			leftLabel.setText(R.string.right_label);
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.wya));

			progress = leftScore / 9f;
			if (progress >= 1) {

				cancelTimers();
				Intent intent = new Intent();
				intent.setClass(this, DoubleSuccessActivity.class);
				intent.putExtra("temp", 3);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Menu and back are consumed, so the 2 s wait cannot be cut short by key.
	 */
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
