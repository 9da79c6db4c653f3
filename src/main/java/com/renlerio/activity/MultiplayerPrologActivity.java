/*
 * Entry screen for two-player play. Both mode buttons log the same analytics event, clear the left
 * and right scores on the Mapplication singleton and open DoubleGameActivity. Each then finishes
 * this screen, so it is not left on the back stack under the game.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;

public class MultiplayerPrologActivity extends BaseActivity implements View.OnClickListener {

    private Button firstButton;
    private Button secondButton;
    private Mapplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_prolog);
        // 实例化应用对象
        app = Mapplication.getInstance();
        app.addActivity(this);

        firstButton = (Button) findViewById(R.id.first_mode);
        firstButton.setOnClickListener(this);
        secondButton = (Button) findViewById(R.id.second_mode);
        secondButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.first_mode:
            // 此下为进入双人游戏代码
            MobclickAgent.onEvent(MultiplayerPrologActivity.this, "双人游戏");
            // Both tallies are reset to 0 on the shared application object so that a
            // new two-player game does not inherit the values of a previous one.
            app.setLeftScore(0);
            app.setRightScore(0);
            Intent yesorno = new Intent(this, DoubleGameActivity.class);
            startActivity(yesorno);
            this.finish();
            break;
        // This case does exactly what the first mode does, so both buttons lead to the same game.
        case R.id.second_mode:
            // 此下为进入双人游戏代码
            MobclickAgent.onEvent(MultiplayerPrologActivity.this, "双人游戏");
            app.setLeftScore(0);
            app.setRightScore(0);
            Intent yesorno2 = new Intent(this, DoubleGameActivity.class);
            startActivity(yesorno2);
            this.finish();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls pair up to time this screen.
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
