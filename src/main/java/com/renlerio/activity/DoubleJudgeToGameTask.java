/*
 * Timer task that, when it fires, closes the judge screen and starts the double-mode game screen,
 * using the judge activity given at construction as the context.
 */
package com.renlerio.activity;

import android.content.Intent;

import java.util.TimerTask;

/** Judge screen -> Game screen after time is up. */
class DoubleJudgeToGameTask extends TimerTask {
    final DoubleJudgeActivity judgeActivity;

    DoubleJudgeToGameTask(DoubleJudgeActivity aActivity) {
        judgeActivity = aActivity;
    }

    /**
     * Runs on the Timer's background thread, not the main thread.
     */
    public void run() {
        judgeActivity.finish();
        
        final Intent intent = new Intent().setClass(judgeActivity, DoubleGameActivity.class);
        judgeActivity.startActivity(intent);
    }
}
