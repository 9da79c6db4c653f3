/*
 * Timer task that, when it fires on the Timer's thread, finishes the splash screen and starts the
 * main menu, using the splash activity as context.
 */
package com.renlerio.activity;

import android.content.Intent;

import java.util.TimerTask;

/** Splash screen -> Main menu screen. */
class SplashToMenuTask extends TimerTask {
    final SplashActivity splashActivity;

    SplashToMenuTask(SplashActivity aActivity) {
    	splashActivity = aActivity;
    }

    public void run() {
    	splashActivity.finish();

        final Intent intent = new Intent().setClass(splashActivity, MainMenuActivity.class);
        splashActivity.startActivity(intent);
    }
}
