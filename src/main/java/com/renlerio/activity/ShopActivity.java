package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvevo.sock.NetAgency;
import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;

/**
 * The shop: the player's points in the offer-wall SDK, life packs bought with them, and a button
 * to the offer wall where points are earned.
 */
public class ShopActivity extends BaseActivity implements View.OnClickListener {

    // Lives in each pack, and the points each costs.
    private static final int SMALL_PACK_LIVES = 1;
    private static final int SMALL_PACK_POINTS = 10;
    private static final int BIG_PACK_LIVES = 5;
    private static final int BIG_PACK_POINTS = 40;

    private TextView pointsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Mapplication app = Mapplication.getInstance();
        app.addActivity(this);

        // Set up on the UI thread: the SDK answers on the thread that set it up.
        NetAgency.init(this);

        pointsText = (TextView) findViewById(R.id.shop_points_text);
        initPackButton(R.id.shop_small_pack_button, SMALL_PACK_LIVES, SMALL_PACK_POINTS);
        initPackButton(R.id.shop_big_pack_button, BIG_PACK_LIVES, BIG_PACK_POINTS);
        findViewById(R.id.shop_offer_button).setOnClickListener(this);

        new ShopLoadTask(this).execute();
    }

    private void initPackButton(int id, int lives, int points) {
        Button button = (Button) findViewById(id);
        button.setText(String.format(getResources().getString(R.string.shop_pack), lives, points));
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shop_small_pack_button:
            NetAgency.spendMoney(SMALL_PACK_POINTS, new LifeSpendListener(this, SMALL_PACK_LIVES));
            break;
        case R.id.shop_big_pack_button:
            NetAgency.spendMoney(BIG_PACK_POINTS, new LifeSpendListener(this, BIG_PACK_LIVES));
            break;
        case R.id.shop_offer_button:
            NetAgency.showOffers(this);
            break;
        }
    }

    /** The SDK's answer: the player's points (ScoreHelper, on the UI thread). */
    public void showPoints(String moneyName, long points) {
        pointsText.setText(String.format(getResources().getString(R.string.shop_points), moneyName, points));
    }

    /** The SDK could not tell the points. */
    public void showPointsFailed() {
        pointsText.setText(R.string.shop_points_failed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the no-life screen the shop was opened from.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, NoLifeActivity.class));
            finish();
            return true;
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
