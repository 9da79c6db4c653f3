/*
 * Shows the end of a two-player match and leaves after a fixed delay. onCreate reads the mode from
 * the temp extra and calls showResult. showResult marks the winner's side and fills both sides'
 * messages from the shared tallies. onCreate then schedules finishTask for 3000 ms. Modes 0 and 2
 * put the star on the right and modes 1 and 3 on the left, matching which tally reached 9 in
 * DoubleJudgeActivity.
 */
package com.renlerio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.R;
import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class DoubleSuccessActivity extends BaseActivity {

	private Mapplication app;

	private ImageView leftStar;

	private ImageView rightStar;

	private TextView leftTitle;

	private TextView leftDetail;

	private TextView rightTitle;

	private TextView rightDetail;

	private ImageView leftFace;

	private ImageView rightFace;

	/* ------ Business Fields -------- */
	private int result;

	private String leftMessage;

	private String rightMessage;

	/**
	 * Cancelling the Timer drops the pending finishTask, and nulling both fields makes a repeated
	 * call do nothing.
	 */
	final void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (finishTask != null) {
			finishTask.cancel();
			finishTask = null;
		}
	}

	Timer timer;

	/**
	 * Created with the instance and scheduled once, in onCreate.
	 */
	TimerTask finishTask = new DoubleSuccessToMenuTask(this);

	private void showResult() {
		leftStar = (ImageView) findViewById(R.id.left_star);
		rightStar = (ImageView) findViewById(R.id.right_star);
		leftFace = (ImageView) findViewById(R.id.left_avatar);
		rightFace = (ImageView) findViewById(R.id.right_avatar);
		leftTitle = (TextView) findViewById(R.id.left_label);
		rightTitle = (TextView) findViewById(R.id.right_label);
		leftDetail = (TextView) findViewById(R.id.left_detail);
		rightDetail = (TextView) findViewById(R.id.right_detail);

		// Fades from 0.1 to 1.0 alpha over 300 ms and repeats 6 times in reverse. That makes 7
		// passes and 2100 ms in all, ending on a forward pass at full alpha, within the 3000 ms
		// delay.
		final AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
		fadeIn.setDuration(300);
		fadeIn.setRepeatCount(6);
		fadeIn.setRepeatMode(Animation.REVERSE);
		// Cases 0 and 2 set the same views, as do cases 1 and 3; only the winning side decides the
		// layout.
		switch (result) {
		// The right side won: its star blinks, it gets the beatify face and the double_mode_right
		// title, and the left side gets gdh and double_mode_wrong.
		case 0:
			rightStar.setVisibility(View.VISIBLE);
			rightStar.setAnimation(fadeIn);
			fadeIn.start();
			
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.gdh));
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.beatify));
			leftTitle.setText(R.string.double_mode_wrong);
			rightTitle.setText(R.string.double_mode_right);

			leftMessage = this.getResources().getString(R.string.wrongleftmessage);
			// Each side's format takes its own tally first: left uses (getLeftScore, getRightScore)
			// and right uses (getRightScore, getLeftScore). For example, left 9 and right 4 give
			// left (9, 4) and right (4, 9).
			leftMessage = String.format(leftMessage, app.getLeftScore(), app.getRightScore());
			leftDetail.setText(leftMessage);
			rightMessage = this.getResources().getString(R.string.wrongrightmessage);
			rightMessage = String.format(rightMessage, app.getRightScore(), app.getLeftScore());

			rightDetail.setText(rightMessage);
			break;
		// The left side won. The winner always gets the wrongrightmessage string and the loser
		// gets wrongleftmessage, so these resources swap sides compared with case 0. Each format
		// still takes its own side's tally first.
		case 1:
			leftStar.setVisibility(View.VISIBLE);
			leftStar.setAnimation(fadeIn);
			fadeIn.start();
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.gdh));
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.beatify));
			rightTitle.setText(R.string.double_mode_wrong);
			leftTitle.setText(R.string.double_mode_right);

			leftMessage = this.getResources().getString(R.string.wrongrightmessage);
			leftMessage = String.format(leftMessage, app.getLeftScore(), app.getRightScore());
			leftDetail.setText(leftMessage);
			rightMessage = this.getResources().getString(R.string.wrongleftmessage);
			rightMessage = String.format(rightMessage, app.getRightScore(), app.getLeftScore());

			rightDetail.setText(rightMessage);
			break;
		case 2:
			rightStar.setVisibility(View.VISIBLE);
			rightStar.setAnimation(fadeIn);
			fadeIn.start();
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.gdh));
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.beatify));
			leftTitle.setText(R.string.double_mode_wrong);
			rightTitle.setText(R.string.double_mode_right);

			leftMessage = this.getResources().getString(R.string.wrongleftmessage);
			leftMessage = String.format(leftMessage, app.getLeftScore(), app.getRightScore());
			leftDetail.setText(leftMessage);
			rightMessage = this.getResources().getString(R.string.wrongrightmessage);
			rightMessage = String.format(rightMessage, app.getRightScore(), app.getLeftScore());

			rightDetail.setText(rightMessage);

			break;
		case 3:
			leftStar.setVisibility(View.VISIBLE);
			leftStar.setAnimation(fadeIn);
			fadeIn.start();
			rightFace.setImageDrawable(this.getResources().getDrawable(R.drawable.gdh));
			leftFace.setImageDrawable(this.getResources().getDrawable(R.drawable.beatify));
			rightTitle.setText(R.string.double_mode_wrong);
			leftTitle.setText(R.string.double_mode_right);

			leftMessage = this.getResources().getString(R.string.wrongrightmessage);
			leftMessage = String.format(leftMessage, app.getLeftScore(), app.getRightScore());
			leftDetail.setText(leftMessage);
			rightMessage = this.getResources().getString(R.string.wrongleftmessage);
			rightMessage = String.format(rightMessage, app.getRightScore(), app.getLeftScore());

			rightDetail.setText(rightMessage);
			break;
		// Any other mode changes no view and leaves both messages null.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_final);

		app = Mapplication.getInstance();

		app.addActivity(this);

		// The mode must be read before showResult, which switches on it.
		result = this.getIntent().getExtras().getInt("temp");

		showResult();

		// The timer starts after the views are set; finishTask runs once, after 3000 ms.
		timer = new Timer();
		timer.schedule(finishTask, 3000);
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
