/*
 * Stand-in for the Umeng update SDK, which no package registry serves. It asks no server for a
 * newer version: it only logs that an update check was requested.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	public static void update(Context context) {
		Log.d("UmengUpdateAgent", "update check requested by " + context.getPackageName());
	}
}
