package com.renlerio.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * Launcher screen. While "topicDate" is 1 (first run, or a failed load) the question bank is
 * loaded into the database; otherwise the main menu opens after a short pause.
 */
public class SplashActivity extends Activity {
	// 闪屏停留的毫秒数
	private static final long SPLASH_DELAY = 2000;

	SharedPreferences prefs;
	int savedTopicDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		prefs = getSharedPreferences("db_yesorno", MODE_PRIVATE);
		savedTopicDate = prefs.getInt("topicDate", 1);
		if (savedTopicDate == 1) {
			new QuestionLoadTask(this, this).execute();
		} else {
			new Timer().schedule(new SplashToMenuTask(this), SPLASH_DELAY);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
