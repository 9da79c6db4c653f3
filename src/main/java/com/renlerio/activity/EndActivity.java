/*
 * Shows the screen for clearing every level, with one button that opens the main menu and closes
 * this screen. It registers with the application object and reports its resume and pause to
 * analytics.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 通关画面: shown once every level is cleared, with a way back to the menu.
 */
public class EndActivity extends BaseActivity implements View.OnClickListener {

    private Button menuButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.end_menu_button:
            Intent intent = new Intent(this, MainMenuActivity.class);
            // Finishing after the start takes the end screen off the back stack, so Back from the
            // menu does not return to it.
            startActivity(intent);
            this.finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);

        // 实例化应用对象
        Mapplication app = Mapplication.getInstance();
        // Registered so that Mapplication.exitApp can finish this screen too.
        app.addActivity(this);

        menuButton = (Button) findViewById(R.id.end_menu_button);
        menuButton.setOnClickListener(this);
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
