/*
 * Screen with one music checkbox and a back button. The checkbox starts with the saved setting
 * from SoundPlayer, which is on by default. Each click saves the new state and starts or stops the
 * music to match.
 */
package com.renlerio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renlerio.utils.Mapplication;
import com.renlerio.utils.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置画面: the background music on or off, saved where SoundPlayer reads it.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox musicCheck;
    private Button backButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.music_check:
            // A CheckBox toggles before its click listener runs, so isChecked already gives the
            // new state.
            SoundPlayer.setMusicOn(musicCheck.isChecked());
            break;
        // The menu that opened this screen is still below it.
        case R.id.setting_back_button:
            this.finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // 实例化应用对象
        Mapplication app = Mapplication.getInstance();
        // Registered so that Mapplication.exitApp can finish this screen.
        app.addActivity(this);

        musicCheck = (CheckBox) findViewById(R.id.music_check);
        // Shows the stored value before the listener is attached, so setting it here saves
        // nothing.
        musicCheck.setChecked(SoundPlayer.isMusicOn());
        musicCheck.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.setting_back_button);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so analytics times only the span this screen is in front.
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
