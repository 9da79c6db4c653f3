package com.renlerio.utils;

import com.norvevo.sock.GetTotalMoneyListener;
import com.norvevo.sock.NetAgency;
import com.renlerio.activity.ShopActivity;

/** Reads the player's points from the SDK for the shop. */
public class ScoreHelper {

	/**
	 * Asks the SDK for the point total (ShopLoadTask calls this off the UI thread); the SDK answers
	 * on the UI thread, and the answer goes on the shop.
	 */
	public static void fetchScore(final ShopActivity shop) {
		NetAgency.getTotalMoney(new GetTotalMoneyListener() {
			@Override
			public void getTotalMoneyFailed(String error) {
				shop.showPointsFailed();
			}

			@Override
			public void getTotalMoneySuccessed(String moneyName, long totalMoney) {
				shop.showPoints(moneyName, totalMoney);
			}
		});
	}
}
