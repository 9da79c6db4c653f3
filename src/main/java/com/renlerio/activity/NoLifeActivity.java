/*
 * Shown when the player runs out of lives in a level. It reads a stored stock of extra lives from
 * the "otherLife" preferences. Using one sets the level's lives to 1, saves the reduced stock and
 * resumes GameActivity; an empty stock sends the player to ShopActivity, and giving up opens
 * GameOverActivity. Back and Menu are ignored, so one of the two buttons must be chosen.
 */
package com.renlerio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renlerio.utils.Mapplication;
import com.renlerio.utils.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

public class NoLifeActivity extends BaseActivity implements View.OnClickListener {

    SharedPreferences prefs;

    private Mapplication app;
    private Button extraLifeButton;
    private Button giveUpButton;

    private int lifeCount;

    /**
     * Public, so the preference file and key names can be used outside this class.
     */
    public static String otherLifePrefsName = "otherLife";
    public static String lifeNumKey = "lifeNum";

    private void initViews() {
        extraLifeButton = (Button) findViewById(R.id.extra_life_button);

        // When there is stock, the button shows the count through a format string; with none it
        // shows a fixed label.
        if (lifeCount > 0) {
            String lifeText = String.format(getResources().getString(R.string.extra_life_button_text), lifeCount);
            extraLifeButton.setText(lifeText);
        }
        else {
            extraLifeButton.setText("额外生命");
        }

        extraLifeButton.setOnClickListener(this);

        giveUpButton = (Button) findViewById(R.id.give_up_button);
        giveUpButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_life);

        SoundPlayer.playSound(R.raw.callingname);

        app = Mapplication.getInstance();
        app.addActivity(this);

        prefs = this.getSharedPreferences(otherLifePrefsName, Context.MODE_PRIVATE);

        // The stock is read once, on creation; every button path finishes this screen, so the next
        // visit reads the stored value again.
        lifeCount = prefs.getInt(lifeNumKey, 0);
        initViews();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.extra_life_button:
            if (lifeCount > 0) {
                // Only one life is given, not the level's starting count, so the next wrong answer
                // in JudgeActivity gives a ratio of 0 and returns here.
                app.setLives(1);
                lifeCount--;
                // The reduced stock is saved before leaving, so the next visit reads the smaller
                // value.
                prefs.edit().putInt(NoLifeActivity.lifeNumKey, lifeCount).commit();
                Intent intent2 = new Intent(this, GameActivity.class);
                startActivity(intent2);
                finish();
            }
            else {
                Intent intent2 = new Intent(this, ShopActivity.class);
                startActivity(intent2);
                finish();
            }
        break;
        case R.id.give_up_button:
            Intent intent = new Intent();
            intent.setClass(NoLifeActivity.this, GameOverActivity.class);
            startActivity(intent);
            finish();
            break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back and Menu are consumed, as in JudgeActivity, so the player cannot skip this choice.
        case KeyEvent.KEYCODE_BACK:
            return true;
        case KeyEvent.KEYCODE_MENU:
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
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
