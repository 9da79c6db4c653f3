/*
 * Shown when a level is started with no energy left. Its back button and the Back key both open
 * MainMenuActivity and finish this screen, and on resume the menu shows any energy regained since.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 没有体力的提示 画面
 */
public class NoEnergyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.no_energy_back_button:
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            this.finish();
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_energy);

        // 实例化应用对象
        Mapplication app = Mapplication.getInstance();
        app.addActivity(this);

        backButton = (ImageButton) findViewById(R.id.no_energy_back_button);
        backButton.setOnClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handling still runs after the menu has been opened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
