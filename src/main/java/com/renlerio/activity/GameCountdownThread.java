/*
 * Background loop that, while the game activity's running flag is true, sends a message with what
 * 1 to its uiHandler and then sleeps one second, giving one tick per second.
 */
package com.renlerio.activity;

import android.os.Message;

public class GameCountdownThread extends Thread {
    final GameActivity gameActivity;

    public GameCountdownThread(GameActivity aActivity) {
        gameActivity = aActivity;
    }

    public void run() {
        // The flag is checked once per pass, so clearing it ends the loop after the current sleep;
        // an interrupt is only logged and the loop goes on.
        while (gameActivity.running) {
            try {
                final Message msg = new Message();
                msg.what = 1;
                gameActivity.uiHandler.sendMessage(msg);
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
