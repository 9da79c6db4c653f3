/*
 * Ties background music to whether the app is visible, and keeps a screen-state receiver
 * registered for each subclassed activity's lifetime. onCreate registers one ScreenStateReceiver
 * for screen off, screen on and user present, and onDestroy unregisters that same instance.
 * onResume restarts the music. onStop stops it only if no process of this package is at foreground
 * importance, so moving between the app's own screens leaves it playing.
 */
package com.renlerio.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.renlerio.utils.SoundPlayer;

import java.util.List;

public class BaseActivity extends Activity {



	private BroadcastReceiver screenReceiver;

	/**
	 * Scans the running processes for one named after this package with foreground importance. A
	 * null process list counts as not foreground.
	 */
	public boolean isAppInForeground() {
	ActivityManager m = (ActivityManager)  getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    String packageName = getApplicationContext().getPackageName();
    //get the currently running app processes
    List< ActivityManager.RunningAppProcessInfo > task = m.getRunningAppProcesses();
    if (task != null) {
	        for (ActivityManager.RunningAppProcessInfo processInfo : task) {
	            if (processInfo.processName.equals(packageName) && 
	            	processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	                return true;
	            }
	        }
	    }
	    return false;
	}

	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		screenReceiver = new ScreenStateReceiver(this);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundPlayer.restartMusic();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isAppInForeground()) {
			SoundPlayer.stopMusic();
		}
	}//end onStop

}//end BaseActivity
