/*
 * Stand-in for the Umeng analytics SDK, which no package registry serves. It sends nothing:
 * it only logs the page starts, pauses and events the game reports.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.d(TAG, "onEvent " + event);
	}
}
