package com.renlerio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlerio.utils.SoundPlayer;

/**
 * Registered by each screen: the screen going off stops the music, and the user unlocking brings
 * it back if this app is still in front.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    public ScreenStateReceiver(BaseActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            SoundPlayer.stopMusic();
        } else if (Intent.ACTION_USER_PRESENT.equals(action) && activity.isAppInForeground()) {
            SoundPlayer.restartMusic();
        }
    }
}
