/*
 * Handles the once-per-second tick messages (what 1) on the game's handler: it shows the remaining
 * seconds and counts down, and on time-out ends the round with result 0 and moves to the judge
 * screen.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class GameTickHandler extends Handler {
    final GameActivity gameActivity;

    GameTickHandler(GameActivity aActivity) {
        gameActivity = aActivity;
    }

    public void handleMessage(final Message aMsg) {
        super.handleMessage(aMsg);

        switch (aMsg.what) {

            case 1:
                // The label shows the value before the decrement; starting from 3 it shows 3, 2,
                // 1, 0, and the tick after 0 drops it to -1 and ends the round.
                gameActivity.countdownLabel.setText(String.valueOf(gameActivity.secondsLeft));
                
                gameActivity.secondsLeft--;

                if (gameActivity.secondsLeft < 0) {
                    // Clearing running also stops the countdown thread's loop.
                    gameActivity.running = false;
                    final Intent intent = new Intent(gameActivity, JudgeActivity.class);
                    // Result 0 and the current question and explanation are stored on the app
                    // object before the judge screen starts.
                    gameActivity.app.setAnswerResult(0);
                    gameActivity.app.setQuestion(gameActivity.question);
                    gameActivity.app.setExplanation(gameActivity.explanation);
                    gameActivity.startActivity(intent);
            		gameActivity.finish();
                }
                break;

            default:
                break;
        }
    }
}
