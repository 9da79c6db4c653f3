/*
 * Timer task that, when it fires on the Timer's thread, calls cancelTimers on the success screen,
 * closes it and starts the main menu screen, with the success activity as context.
 */
package com.renlerio.activity;

import android.content.Intent;

import java.util.TimerTask;

/** Success screen -> Main menu screen after time is up. */
class DoubleSuccessToMenuTask extends TimerTask {
    final DoubleSuccessActivity successActivity;

    DoubleSuccessToMenuTask(DoubleSuccessActivity aActivity) {
        successActivity = aActivity;
    }

    public void run() {
    	successActivity.cancelTimers();
    	
        successActivity.finish();
        
        final Intent intent = new Intent().setClass(successActivity, MainMenuActivity.class);
        successActivity.startActivity(intent);
    }
}
