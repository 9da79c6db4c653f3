/*
 * Main menu that opens the level map, the two-player screen and settings, and shows the player's
 * energy. Energy is kept in the "EnergyFile" preferences as a count plus the time it was last
 * used. LevelPrologActivity spends one point and saves the time; refreshEnergy, run on every
 * onResume, adds one point for each full five minutes since that time, caps the count at five,
 * saves it and paints five icons. Back must be pressed twice within two seconds to exit the app
 * through Mapplication.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Date;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton settingsButton;
    private Button mapButton;
    private Button multiplayerButton;
    private Mapplication app;

    // Energy最大值
    private final int MAX_ENERGY_VALUE = 5;
    // 多少分钟送一次Energy
    private final int MIN_NEXT_ENERGY = 5;
    // 读取和存储Energy
    private int energy;

    private ImageView energyIcon1, energyIcon2, energyIcon3, energyIcon4, energyIcon5;

    // 防止误操作退出
    private long exitTime = 0;

    /**
     * 画面打开时，运行Energy检测
     */
    private void refreshEnergy() {
        // 获取存储的Energy
        SharedPreferences energyFile = getSharedPreferences("EnergyFile", MODE_PRIVATE);
        energy = energyFile.getInt("EnergyNum", 5);

        // 获取保存的时间
        float yesornoEnergyDate = energyFile.getFloat("EnergyDate", 0);
        // 获取当前时间
        float currentDate = new Date().getTime();
        // 算出相差多少时间=相差毫秒/分/秒/5分钟
        int addingEnergy = Math.abs((int) (currentDate - yesornoEnergyDate) / (60 * 1000 * MIN_NEXT_ENERGY));

        energy = energy + addingEnergy;

        // 以上运行结果<1的话，不给Energy
        if (addingEnergy > 0) {
            yesornoEnergyDate = new Date().getTime();
            energyFile.edit().putFloat("EnergyDate", yesornoEnergyDate).commit(); // 存储当前时间
        }

        // 如果高于最大值，取最大值
        if (energy >= MAX_ENERGY_VALUE) {
            energy = 5;
        }

        // 存储Energy
        energyFile.edit().putInt("EnergyNum", energy).commit();

        // Views are looked up and listeners set here rather than in onCreate, so this is repeated
        // on every resume.
        energyIcon1 = (ImageView) findViewById(R.id.energy_icon1);
        energyIcon2 = (ImageView) findViewById(R.id.energy_icon2);
        energyIcon3 = (ImageView) findViewById(R.id.energy_icon3);
        energyIcon4 = (ImageView) findViewById(R.id.energy_icon4);
        energyIcon5 = (ImageView) findViewById(R.id.energy_icon5);

        // 显示Energy图标
        if (energy <= 0) {
            energyIcon1.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon2.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon3.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon4.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon5.setBackgroundResource(R.drawable.gray_energy_icon);
        } else if (energy > 0 && energy <= 1) {
            energyIcon1.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon2.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon3.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon4.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon5.setBackgroundResource(R.drawable.gray_energy_icon);
        } else if (energy > 1 && energy <= 2) {
            energyIcon1.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon2.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon3.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon4.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon5.setBackgroundResource(R.drawable.gray_energy_icon);
        } else if (energy > 2 && energy <= 3) {
            energyIcon1.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon2.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon3.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon4.setBackgroundResource(R.drawable.gray_energy_icon);
            energyIcon5.setBackgroundResource(R.drawable.gray_energy_icon);
        } else if (energy > 3 && energy <= 4) {
            energyIcon1.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon2.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon3.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon4.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon5.setBackgroundResource(R.drawable.gray_energy_icon);
        } else {
            energyIcon1.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon2.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon3.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon4.setBackgroundResource(R.drawable.red_energy_icon);
            energyIcon5.setBackgroundResource(R.drawable.red_energy_icon);
        }

        mapButton = (Button) findViewById(R.id.map_button);
        mapButton.setOnClickListener(this);
        multiplayerButton = (Button) findViewById(R.id.multiplayer_button);
        multiplayerButton.setOnClickListener(this);
        settingsButton = (ImageButton) findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(this);
    }

    private void exitByDoubleClick() {

        // The first press, or any press more than 2000 ms after the last warning, shows a toast
        // and restarts the window; a second press inside the window exits the app.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u5e94\u7528", Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
        }
        else {
            Mapplication.getInstance().exitApp();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The menu stays on the back stack, unlike the level screens, which finish themselves.
        case R.id.map_button:
            Intent intent = new Intent(this, MapActivity.class);
            startActivity(intent);
            break;
        case R.id.multiplayer_button:
            Intent intent1 = new Intent(this, MultiplayerPrologActivity.class);
            startActivity(intent1);
            break;
        case R.id.settings_button:
            Intent intent2 = new Intent(this, SettingActivity.class);
            startActivity(intent2);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        app = Mapplication.getInstance();
        app.addActivity(this);
        // Runs the Umeng update check each time the menu is created.
        UmengUpdateAgent.update(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            exitByDoubleClick();

            return true;

        default:
            // Other keys return false without calling the superclass, so the activity reports them
            // as unhandled.
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume means that energy spent in a level, and time passed elsewhere, show
        // up when the player returns.
        refreshEnergy();
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
