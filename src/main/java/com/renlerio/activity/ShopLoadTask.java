/*
 * Background task that calls ScoreHelper.fetchScore with the shop activity off the main thread; it
 * always returns null, and its completion step only calls the superclass.
 */
package com.renlerio.activity;

import android.os.AsyncTask;

import com.renlerio.utils.ScoreHelper;

class ShopLoadTask extends AsyncTask<Integer, Integer, Integer> {
    final ShopActivity shopActivity;

    ShopLoadTask(ShopActivity aActivity) {
        shopActivity = aActivity;
    }

    @Override
    protected Integer doInBackground(final Integer... params) {
        ScoreHelper.fetchScore(shopActivity);

        return null;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
    }
}
