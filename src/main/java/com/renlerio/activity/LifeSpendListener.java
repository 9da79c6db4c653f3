/*
 * Callback for a money-spending request from the shop screen; on success it shows a toast with the
 * bought life amount, saves that amount in NoLifeActivity's preferences and switches to
 * NoLifeActivity.
 */
package com.renlerio.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.norvevo.sock.SpendMoneyListener;

/** Grants the bought life points when spending money succeeds. */
class LifeSpendListener implements SpendMoneyListener {
    final ShopActivity shopActivity;
    private final int lifeValue;

    LifeSpendListener(ShopActivity aActivity, final int value) {
    	shopActivity = aActivity;
        lifeValue = value;
    }

    /**
     * Failure does nothing, so the shop screen stays open with no message.
     */
    @Override
    public void spendMoneyFailed(String resultXml) {
    }

    @Override
    public void spendMoneySuccess(long spendAmount) {
        final Toast toast = Toast.makeText(shopActivity, "恭喜你，获得 " + lifeValue + "生命值！", Toast.LENGTH_SHORT);
        toast.show();
            
        // putInt replaces any stored value with lifeValue rather than adding to it, and commit
        // writes synchronously, so the value is saved before NoLifeActivity starts.
        shopActivity.getSharedPreferences(NoLifeActivity.otherLifePrefsName, Context.MODE_PRIVATE).edit()
                .putInt(NoLifeActivity.lifeNumKey, lifeValue).commit();

        final Intent intent = new Intent(shopActivity, NoLifeActivity.class);
        shopActivity.startActivity(intent);
        shopActivity.finish();
    }
}
