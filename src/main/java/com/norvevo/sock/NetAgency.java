package com.norvevo.sock;

import android.content.Context;
import android.content.Intent;

import java.net.URLEncoder;

/** The SDK's entry: set it up, read and spend the user's points, open the offer wall. */
public final class NetAgency {
	// the user's point total, as last answered
	static long totalMoney;
	// the ad account, as last answered
	static long adAccount;
	// the name of the points' currency, as last answered
	static String currencyName;
	// where the last update answer said the new apk is
	static String updateAppPath;
	// the helper service that the offer wall starts
	static Class<?> serviceClass = NetAgencyOfferHelpService.class;

	private static Context context;

	/**
	 * Sets the SDK up. Call it on the main thread: the answers of every request are delivered on
	 * the thread that first set it up.
	 */
	public static void init(Context c) {
		context = c.getApplicationContext();
		PointsManager.getInstance(context);
	}

	/** Asks for the user's point total; the listener gets the answer on the main thread. */
	public static void getTotalMoney(GetTotalMoneyListener listener) {
		PointsManager.getInstance(context).getTotalMoney(listener);
	}

	/** Spends the user's points; the listener gets the answer on the main thread. */
	public static void spendMoney(int points, SpendMoneyListener listener) {
		PointsManager.getInstance(context).spendMoney(points, listener);
	}

	/** Opens the offer wall. */
	public static void showOffers(Context c) {
		c.startActivity(new Intent(c, NetAgencyOfferActivity.class));
	}

	/** The user's id (the device's id) as it goes into a query: Base64, URL-encoded. */
	static String encodedUserId() {
		return URLEncoder.encode(ByteCodec.encode(PointsManager.getInstance(context).deviceId.getBytes()));
	}
}
