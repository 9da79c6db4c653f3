/*
 * Static SDK configuration: dialog texts, the server base address and the endpoint URLs built from
 * it, plus the app and channel IDs. The IDs are cached in static fields and backed by PrefsStore.
 * Static fields initialize in textual order, so baseUrl is set before the URL constants below
 * concatenate it.
 */
package com.norvevo.sock;

import android.content.Context;

/**
 * 存储SDK运行所需要的一些配置信息
 * 
 */
final class SdkConfig {
	final static CharSequence okText = "确定";
	final static CharSequence cancelText = "取消";
	static final CharSequence insufficientBalanceText = "您的账户余额不足，不能完成本次操作";
	static final String baseUrl = DateUtil.decode("1f/guvpLenidEw/UsmTaoIkcTg.Y3y9RoNbjq9nsEa4oi7pdmH.tDa42/iC/MV:uKpWMtAotcuh");

	/**
	 * A shared counter across all callers in the process.
	 */
	static int sessionCount = 0;

	static String appId;

	// 配置应用ID cid存储
	private static String cId;
	static String cIdKey = "cid";

	/**
	 * Loads from preferences only on first access and only when a context is given. A missing
	 * entry becomes "" and is cached. With a null context and nothing cached, it returns null.
	 */
	static String getAppId(Context context) {
		if (appId == null && context != null) {
			PrefsStore prefsStore = new PrefsStore(context);
			appId = prefsStore.getString("appId", "");
		}
		return appId;
	}

	/**
	 * Updates the cache even with a null context, but persists only when a context is given.
	 */
	static void setAppId(Context context, String appId2) {
		appId = appId2;
		if (context != null) {
			PrefsStore prefsStore = new PrefsStore(context);
			prefsStore.putString("appId", appId2);
		}

	}

	/**
	 * Same lazy load as getAppId, except a missing entry falls back to "Example_cid".
	 */
	static String getCId(Context context) {
		if (cId == null && context != null) {
			PrefsStore prefsStore = new PrefsStore(context);
			cId = prefsStore.getString("cId", "Example_cid");
		}
		return cId;
	}

	static void setCId(Context context, String cId2) {
		cId = cId2;
		if (context != null) {
			PrefsStore prefsStore = new PrefsStore(context);
			prefsStore.putString("cId", cId2);
		}

	}

	/**
	 * Each endpoint is baseUrl plus a path. Most end in "?" so query parameters can be appended
	 * directly.
	 */
	final static String connectUrl = baseUrl + "api/connect.php?";
	final static String giveUrl = baseUrl + "api/give.php?";
	final static String spendUrl = baseUrl + "api/spend.php?";

	/**
	 * 密钥
	 */
	static String appSecret = "YOUR_APP_SECRET";
	static String region = "cn";

	final static String tokenName = DateUtil.decode("S7yT0oBvjrunNkaLwiRhd");

	final static String adListUrl = baseUrl + "api/adlist/adlist.php";
	final static String userAccountUrl = baseUrl + "api/user_account.php?";
	final static String adAccountUrl = baseUrl + "api/ad_account.php?";
	final static String spendUrlSecondary = baseUrl + "api/spend.php?";
	final static String adListQueryUrl = baseUrl + "api/adlist/adlist.php?";
	final static String userAccountUrlAlt = baseUrl + "api/user_account.php?";
	final static String spendUrlTertiary = baseUrl + "api/spend.php?";
	final static String adNotifyUrl = baseUrl + "api/adnotify.php?";
	final static String paramUrl = baseUrl + "api/param.php?";
	final static String updateUrl = baseUrl + "api/update.php?";
	final static String metaUrl = baseUrl + "api/meta.php?";
	final static String exceptionUrl = baseUrl + "api/exception.php?";
	final static String displayUrl = baseUrl + "api/display.php?";
	final static String downOkUrl = baseUrl + "api/downok.php?";
	final static String installedUrl = baseUrl + "api/getinstalled.php?"; 
	final static String adListPagedUrl = baseUrl + "api/adlist/adlist.php?";
	final static String backInfoUrl = baseUrl + "api/backinfo.php?";
	final static String cookieKey = DateUtil.decode("RUytZoaej");
}
