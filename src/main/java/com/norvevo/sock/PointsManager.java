/*
 * Talks to a points and ad server for the host app, sending a fixed device and app profile plus
 * per-call extras to configured endpoints and reading the JSON replies. One lazily created
 * instance holds that profile, the latest balances, the last status text and one listener per kind
 * of operation. Most operations run the request on a new thread, store the outcome in shared
 * fields, and then post a prepared Runnable to a Handler; that Runnable reads those fields and
 * calls the listener. getSetupList and getOnlineParam instead block the calling thread and answer
 * it directly.
 */
package com.norvevo.sock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PointsManager {
	/**
	 * Single shared instance; the context passed to the first getInstance call is the one kept for
	 * its whole life.
	 */
	private static PointsManager instance = null;

	Context context = null;
	HttpClient2 requester = null;
	String deviceId = "";
	private String deviceName = "";
	private String osType = "";
	private String osVersion = "";
	private String countryCode = "";
	private String language = "";
	private String appVersionName = "";
	int appVersionCode = 1;
	private String libraryVersion = "";
	/**
	 * Static cache shared by every caller of getImsi; an empty value means it has not been read
	 * yet or the permission was missing, so the next call tries again.
	 */
	private static String cachedImsi = "";

	private String screenDensity = "";
	private String screenLayoutSize = "";
	private String screenWidth = "";
	private String screenHeight = "";

	/**
	 * Built once in the constructor and never rebuilt; getBaseParams adds the network part on each
	 * call.
	 */
	String commonParams = "";
	Map extraParams = new HashMap();

	/**
	 * Created without a Looper argument, so it binds to the thread that first calls getInstance;
	 * that thread needs a Looper, and every listener callback posted here runs on it.
	 */
	final Handler mainHandler = new Handler();

	/**
	 * Stays -1 until a balance reply parses to a non-negative number.
	 */
	long accountAmount = -1;
	long adAccountAmount = 0;
	String currencyName = "";
	/**
	 * Shared by all operations and read by the failure Runnables only when they run, so a request
	 * of another kind finishing in between can change the text a listener receives.
	 */
	String lastResult = "";

	/**
	 * One slot per kind; a new call replaces the listener, so overlapping calls of the same kind
	 * all report to the latest one.
	 */
	GiveMoneyListener giveMoneyListener;
	SpendMoneyListener spendMoneyListener;
	GetTotalMoneyListener getTotalMoneyListener;
	GetADAcountListener adAccountListener;

	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	static PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager(context);
		}
		return instance;
	}

	/**
	 * initDeviceInfo must run before the concatenation below, because it fills every field used
	 * there. The result looks like "device_id=…&imsi=…&…&library_version=…", optionally followed
	 * by density and layout size, and always followed by width and height.
	 */
	private PointsManager(Context context) {
		requester = new HttpClient2();
		this.context = context;
		initDeviceInfo();
		commonParams += "device_id=" + deviceId + "&";
		commonParams += "imsi=" + PointsManager.getImsi(context) + "&";
		commonParams += "device_name=" + deviceName + "&";
		commonParams += "os_type=" + osType + "&";
		commonParams += "os_version=" + osVersion + "&";
		commonParams += "country_code=" + countryCode + "&";
		commonParams += "language=" + language + "&";
		commonParams += "app_id=" + SdkConfig.getAppId(context) + "&";
		commonParams += "app_package_name=" + context.getPackageName() + "&";
		commonParams += SdkConfig.cIdKey + "=" + SdkConfig.getCId(context)
				+ "&";
		commonParams += "app_version=" + appVersionName + "&";
		commonParams += "appvc=" + appVersionCode + "&";
		commonParams += "library_version=" + libraryVersion;

		// Both values stay empty when the display lookup threw or the package lookup failed; width
		// and height are appended even then, giving "&screen_width=&screen_height=".
		if (screenDensity.length() > 0 && screenLayoutSize.length() > 0) {
			commonParams += "&";
			commonParams += "screen_density=" + screenDensity + "&";
			commonParams += "screen_layout_size=" + screenLayoutSize;
		}
		commonParams += "&";
		commonParams += "screen_width=" + screenWidth;
		commonParams += "&";
		commonParams += "screen_height=" + screenHeight;
	}

	// Appends a timestamp and an auth signature computed over the request and the timestamp
	static String buildAuthParams(String request) {
		// One timestamp feeds both the signed text (request plus "&t=time") and the returned "&t="
		// pair. The auth value hashes that text joined with a hash of the encoded concatenation of
		// three SdkConfig values. Only "&t=…&auth=…" is returned, for the caller to append to its
		// own parameters.
		long time = System.currentTimeMillis();
		String signed = request + "&t=" + time;
		StringBuilder builder = new StringBuilder();
		builder.append("&t=");
		builder.append(time);
		builder.append("&auth=").append(
				DateUtil.hash(signed
						+ DateUtil.hash(ByteCodec
								.encode((SdkConfig.region + SdkConfig.tokenName + SdkConfig.cookieKey)
										.getBytes()))));
		return builder.toString();
	}

	private void setAccountAmount(long accountAmount) {
		// Mirrors the balance into NetAgency's static fields so that other code reading them sees
		// the same figure as this instance.
		NetAgency.totalMoney = accountAmount;
		this.accountAmount = accountAmount;
	}

	private void setAccountAmountAndCurrency(long accountAmount,
			String currencyName) {
		NetAgency.totalMoney = accountAmount;
		NetAgency.currencyName = currencyName;
		this.currencyName = currencyName;
		this.accountAmount = accountAmount;
	}

	private void setAdAccount(long adAccountAmount, String currencyName) {
		NetAgency.adAccount = adAccountAmount;
		NetAgency.currencyName = currencyName;
		this.currencyName = currencyName;
		this.adAccountAmount = adAccountAmount;
	}

	static String getImsi(Context context) {
		// The subscriber id is read only when READ_PHONE_STATE is granted; a null reply is stored
		// as "", so the cache never holds null after a granted read.
		if ((cachedImsi == null) || ("".equals(cachedImsi))) {
			int permissionCheck = context
					.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager phone = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (phone != null)
					cachedImsi = phone.getSubscriberId();
				if (cachedImsi == null)
					cachedImsi = "";
			}
		}
		return cachedImsi;
	}

	/**
	 * Everything sits inside one try on NameNotFoundException, so a failed package lookup leaves
	 * every profile field at its default: empty strings, version code 1 and an empty device id.
	 */
	private void initDeviceInfo() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
			appVersionCode = packageInfo.versionCode;
			osType = "android";
			// Model and release are URL-encoded because they are placed directly into the raw
			// query string.
			deviceName = URLEncoder.encode(Build.MODEL);
			osVersion = URLEncoder.encode(Build.VERSION.RELEASE);
			countryCode = Locale.getDefault().getCountry();
			language = Locale.getDefault().getLanguage();
			// Changes a shared SdkConfig value that buildAuthParams hashes, so the signature
			// depends on this having run first.
			SdkConfig.region = SdkConfig.region + "language";
			libraryVersion = "2.9.3";
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					deviceId = tm.getDeviceId();
				boolean isDefault = false;
				// A null, empty, all-zero or "0" id, or any exception while reading it, is
				// replaced with the fixed fallback string; a real id is lowercased.
				if (deviceId == null) {
					isDefault = true;
				} else if ((deviceId.length() == 0)
						|| (deviceId.equals("000000000000000"))
						|| (deviceId.equals("0"))) {
					isDefault = true;
				} else {
					deviceId = deviceId.toLowerCase();
				}

				if (isDefault)
					deviceId = "Example20120328";
			} catch (Exception e) {
				deviceId = "Example20120328";
			}

			try {
				DisplayMetrics dm = new DisplayMetrics();
				((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(dm);
				Configuration conf = context.getResources().getConfiguration();
				screenDensity = "" + dm.densityDpi;
				screenLayoutSize = ""
						+ (conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
				screenWidth = "" + dm.widthPixels;
				screenHeight = "" + dm.heightPixels;
			} catch (Exception e) {
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Returns "-1" for blank input or input without braces. Otherwise it keeps the text from the
	 * first "{" to the last "}", so "xx{\"user_account\":120}yy" yields "120". A missing key makes
	 * getString throw; that exception is caught and the method returns "".
	 */
	String parseJsonString(String jsonString, String key) {
		String result = "";
		try {
			if ((jsonString == null) || (jsonString == "")
					|| (jsonString.trim() == ""))
				return "-1";
			if ((jsonString.indexOf("{") == -1)
					|| (jsonString.indexOf("}") == -1))
				return "-1";
			jsonString = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonRet = new JSONObject(jsonString);
			if (jsonRet != null) {
				result = jsonRet.getString(key);
			}
		} catch (Exception e) {
		}
		return result;
	}

	void reportStatus() {
		// Sends the current base parameters through DateUtil.report; every server operation calls
		// this before its own request.
		DateUtil.report(context, getBaseParams());
	}

	/**
	 * Parameters and signature are built on the calling thread, with the signature covering
	 * giveUrl plus the parameters; only the POST runs in the background.
	 */
	void giveMoney(final int points, GiveMoneyListener listener) {
		giveMoneyListener = listener;

		String params = getBaseParams() + "&give_point=" + points;
		params += "&snuid=" + NetAgency.encodedUserId();
		final String queryString = params + buildAuthParams(SdkConfig.giveUrl + params);
		new Thread(new Runnable() {
			public void run() {
				reportStatus();
				String response = requester.post(SdkConfig.giveUrl, queryString);
				// Stays -1 when user_account is not a number, which sends the reply down the
				// failure path. Success needs status "1" and a non-negative user_account. On
				// failure, lastResult holds the status text, the raw reply, or null when nothing
				// came back.
				long money = -1;
				if ((response != null) && (!response.trim().equals(""))) {
					lastResult = parseJsonStringOptional(response, "status");
					if (lastResult == null) {
						lastResult = response;
						mainHandler.post(notifyGiveMoneyFailed);
					} else if (!lastResult.equals("1")) {
						mainHandler.post(notifyGiveMoneyFailed);
					} else {
						String accountString = parseJsonString(response, "user_account");

						if (accountString == "") {
							mainHandler.post(notifyGiveMoneyFailed);
						} else
						{
							try {
								money = Long.parseLong(accountString);
							} catch (NumberFormatException e) {
							}
							if (money < 0) {
								mainHandler.post(notifyGiveMoneyFailed);
							} else {
								setAccountAmount(money);
								mainHandler.post(notifyGiveMoneySuccess);
							}
						}

					}
				} else {
					lastResult = response;
					mainHandler.post(notifyGiveMoneyFailed);
				}
			}
		}).start();
	}

	/**
	 * Runs on the handler thread, so it reports whatever lastResult holds at that moment.
	 */
	final Runnable notifyGiveMoneyFailed = new Runnable() {
		public void run() {
			giveMoneyListener.giveMoneyFailed(lastResult);
		}
	};

	final Runnable notifyGiveMoneySuccess = new Runnable() {
		public void run() {
			giveMoneyListener.giveMoneySuccess(accountAmount);
		}
	};

	/**
	 * Unlike giveMoney, the parameters are built inside the thread, carry no snuid, and are signed
	 * with DateUtil.sign over the parameters alone rather than with buildAuthParams.
	 */
	void spendMoney(final int points, SpendMoneyListener listener) {
		this.spendMoneyListener = listener;
		new Thread(new Runnable() {
			public void run() {
				reportStatus();
				String params = getBaseParams();
				params = params + "&spend_point=" + points;
				String queryString = params + DateUtil.sign(params);
				String response = requester.post(SdkConfig.spendUrl,
						queryString);
				long money = -1;
				if ((response != null)
						&& (!response.trim().equals(""))) {
					lastResult = parseJsonStringOptional(response, "status");
					if (lastResult == null) {
						lastResult = response;
						mainHandler.post(notifySpendMoneyFailed);
					} else if (!lastResult.equals("1")) {
						mainHandler.post(notifySpendMoneyFailed);
					} else {
						String accountString = parseJsonString(response, "user_account");

						if (accountString == "") {
							mainHandler.post(notifySpendMoneyFailed);
						} else
						{
							try {
								money = Long.parseLong(accountString);
							} catch (NumberFormatException e) {
							}
							if (money < 0) {
								mainHandler.post(notifySpendMoneyFailed);
							} else {
								setAccountAmount(money);
								mainHandler.post(notifySpendMoneySuccess);
							}
						}

					}
				} else {
					lastResult = response;
					mainHandler.post(notifySpendMoneyFailed);
				}
			}
		}).start();
	}

	final Runnable notifySpendMoneyFailed = new Runnable() {
		public void run() {
			spendMoneyListener.spendMoneyFailed(lastResult);
		}
	};

	final Runnable notifySpendMoneySuccess = new Runnable() {
		public void run() {
			spendMoneyListener.spendMoneySuccess(accountAmount);
		}
	};

	void loadAdWebView(WebView view, Context context) {
		// Uses the device id as the publisher user id.
		loadAdWebViewForUser(view, context, deviceId);
	}

	void loadAdWebViewForUser(final WebView view, final Context context,
			final String userId) {
		String params = getBaseParams();
		params = params + "&publisher_user_id=" + userId;
		params = params + "&snuid=" + NetAgency.encodedUserId();
		// Spaces are escaped by hand because this string goes straight to WebView.loadUrl rather
		// than through the HTTP client.
		final String queryString = (SdkConfig.adListQueryUrl + params)
				.replaceAll(" ", "%20");

		new Thread(new Runnable() {
			public void run() {
				try {
					// Device parameters are gathered off the handler thread, then loadUrl is
					// posted back because WebView calls belong on the thread the WebView runs on.
					// Any exception silently skips the load.
					final String deviceParams = HttpClient2.getDeviceParams(context);
					mainHandler.post(new Runnable() {
						public void run() {
							view.loadUrl(queryString + deviceParams);
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	void getAdAccount(GetADAcountListener listener) {
		adAccountListener = listener;
		new Thread(new Runnable() {
			public void run() {
				reportStatus();
				// Device parameters are appended to the body here, unlike the give, spend and
				// balance requests.
				String queryString = getBaseParams()
						+ HttpClient2.getDeviceParams(context);
				String response = requester.post(SdkConfig.adAccountUrl,
						queryString);
				long money = -1;
				if ((response != null)
						&& (!response.trim().equals(""))) {
					lastResult = parseJsonStringOptional(response, "status");
					if (lastResult == null) {
						lastResult = response;
						mainHandler.post(notifyAdAccountFailed);
					} else if (!lastResult.equals("1")) {
						mainHandler.post(notifyAdAccountFailed);
					} else {
						String accountString = parseJsonString(response, "ad_account");

						// Read before the account check; a missing currency_name yields "" and is
						// stored as the currency on success.
						String currencyString = parseJsonString(response, "currency_name");

						if (accountString == "") {
							mainHandler.post(notifyAdAccountFailed);
						} else
						{
							try {
								money = Long.parseLong(accountString);
							} catch (NumberFormatException e) {
							}
							if (money < 0) {
								mainHandler.post(notifyAdAccountFailed);
							} else {
								setAdAccount(money,
										currencyString);
								mainHandler.post(notifyAdAccountSuccess);
							}
						}

					}
				} else {
					lastResult = response;
					mainHandler.post(notifyAdAccountFailed);
				}
			}
		}).start();
	}

	final Runnable notifyAdAccountFailed = new Runnable() {
		public void run() {
			adAccountListener.getADAcountFailed(lastResult);
		}
	};

	final Runnable notifyAdAccountSuccess = new Runnable() {
		public void run() {
			adAccountListener.getADAcountSuccessed(currencyName,
					adAccountAmount);
		}
	};

	/**
	 * Blocks the calling thread for the whole request and calls the listener on that same thread.
	 * Failure reasons are the server status, "wrong json." or "network failure."
	 */
	void getSetupList(GetLocalInstalledAppListener listener) {
		reportStatus();
		String queryString = getBaseParams();
		String response = requester.post(SdkConfig.installedUrl, queryString);
		if ((response != null) && (!response.trim().equals(""))) {
			List list = new ArrayList();
			try {
				JSONObject obj = new JSONObject(response);
				String status = (String) obj.get("status");
				if (status.equals("1")) {
					JSONArray jsonArray = obj.getJSONArray("setups");
					for (int i = 0; i < jsonArray.length(); ++i) {
						list.add(jsonArray.getString(i));
					}

					listener.onGetListSucceeded(list);
				} else {
					listener.onGetListFailed(status);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onGetListFailed("wrong json.");
			}
		} else {
			listener.onGetListFailed("network failure.");
		}
	}

	void getTotalMoney(GetTotalMoneyListener listener) {
		getTotalMoneyListener = listener;
		new Thread(new Runnable() {
			public void run() {
				reportStatus();
				String queryString = getBaseParams();
				String response = requester.post(SdkConfig.userAccountUrl,
						queryString);
				long money = -1;
				if ((response != null)
						&& (!response.trim().equals(""))) {
					lastResult = parseJsonStringOptional(response, "status");
					if (lastResult == null) {
						lastResult = response;
						mainHandler.post(notifyTotalMoneyFailed);
					} else if (!lastResult.equals("1")) {
						mainHandler.post(notifyTotalMoneyFailed);
					} else {
						String accountString = parseJsonString(response, "user_account");

						String currencyString = parseJsonString(response, "currency_name");
						// The display flag is stored before the account is validated, so a reply
						// with a bad user_account still updates it. "1" maps to "true", "0" to
						// "false", and any other value leaves the stored flag unchanged.
						String isShowMoneyString = parseJsonString(response, "display");
						PrefsStore ps = new PrefsStore(context);
						if (isShowMoneyString != null) {
							if (isShowMoneyString.equals("1")) {
								ps.putString("is_show_money_key", "true");
							} else if (isShowMoneyString.equals("0")) {
								ps.putString("is_show_money_key", "false");
							}

						}

						if (accountString == "") {
							mainHandler.post(notifyTotalMoneyFailed);
						} else
						{
							try {
								money = Long.parseLong(accountString);
							} catch (NumberFormatException e) {
							}
							if (money < 0) {
								mainHandler.post(notifyTotalMoneyFailed);
							} else {
								setAccountAmountAndCurrency(
										money, currencyString);
								mainHandler.post(notifyTotalMoneySuccess);
							}
						}

					}
				} else {
					lastResult = response;
					mainHandler.post(notifyTotalMoneyFailed);
				}
			}
		}).start();
	}

	final Runnable notifyTotalMoneyFailed = new Runnable() {
		public void run() {
			getTotalMoneyListener.getTotalMoneyFailed(lastResult);
		}
	};

	final Runnable notifyTotalMoneySuccess = new Runnable() {
		public void run() {
			getTotalMoneyListener.getTotalMoneySuccessed(currencyName,
					accountAmount);
		}
	};

	void checkUpdate(final GetUpdateMessageListener listener) {
		new Thread(new Runnable() {
			private void notifyFailed(final String message) {
				mainHandler.post(new Runnable() {
					public void run() {
						listener.getGetUpdateMessageFailed(message);
					}
				});
			}

			private void notifySuccess(final String appPath,
					final String updateInfo) {
				mainHandler.post(new Runnable() {
					public void run() {
						listener.getGetUpdateMessageSuccessed(appPath,
								updateInfo);
					}
				});
			}

			public void run() {
				reportStatus();
				// Adds a second app_version pair carrying the numeric version code, after the
				// version name already present in the common parameters.
				String queryString = getBaseParams() + "&app_version="
						+ appVersionCode;
				String response = requester.post(SdkConfig.updateUrl,
						queryString);
				if ((response != null) && (!response.trim().equals(""))) {
					String status = parseJsonStringOptional(response, "status");
					if (status != null) {
						if (!status.equals("1")) {
							notifyFailed(status);
						} else {
							String appPath = parseJsonString(response,
									"app_path");
							String updateInfo = parseJsonString(response,
									"up_info");
							// Success needs a non-blank app_path, which is space-escaped, stored
							// in NetAgency.updateAppPath and passed on together with up_info.
							if ((appPath != null)
									&& (!appPath.trim().equals(""))) {
								notifySuccess(NetAgency.updateAppPath = appPath
										.replaceAll(" ", "%20"), updateInfo);
							} else {
								notifyFailed(response);
							}
						}
					}
				} else {
					notifyFailed("");
				}
			}
		}).start();
	}

	/**
	 * Passes 5000 and 5000 to post, against 2000 and 2000 in the blocking getOnlineParam. Every
	 * failure path delivers NetworkUtils.getOrSavePref with the default; a fresh non-blank value
	 * is first passed to savePref under the same key, then delivered.
	 */
	void getOnlineParams(final String key,
			final GetOnlineParamsListener listener, final String defaultValue) {
		new Thread(new Runnable() {
			private void deliver(final String value) {
				mainHandler.post(new Runnable() {
					public void run() {
						listener.onParamsReturn(value);
					}
				});
			}

			public void run() {
				reportStatus();
				String queryString = getBaseParams() + "&p_key=" + key;
				String response = requester.post(SdkConfig.paramUrl,
						queryString, 5000, 5000);
				if ((response != null) && (!response.trim().equals(""))) {
					lastResult = parseJsonStringOptional(response, "status");
					if (lastResult == null) {
						lastResult = response;
						deliver(NetworkUtils.getOrSavePref(context, key,
								defaultValue));
					} else if (!lastResult.equals("1")) {
						deliver(NetworkUtils.getOrSavePref(context, key,
								defaultValue));
					} else {
						String value = parseJsonString(response, "p_value");
						if ((value != null) && (!value.trim().equals(""))) {
							NetworkUtils.savePref(context, key, value);
							deliver(value);
						} else {
							deliver(NetworkUtils.getOrSavePref(context, key,
									defaultValue));
						}
					}
				} else {
					lastResult = "";
					deliver(NetworkUtils.getOrSavePref(context, key,
							defaultValue));
				}
			}
		}).start();
	}

	/**
	 * Copies each manifest meta-data entry into a JSON object. With no meta-data, the object holds
	 * the single "meta" entry; when an exception is thrown, it is replaced by one holding only the
	 * exception text. The JSON is then passed through DateUtil.encode.
	 */
	String getAppMetaData(Context context) {
		PackageManager pm = context.getPackageManager();

		JSONObject jo = new JSONObject();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if ((appInfo != null) && (appInfo.metaData != null)) {
				for (String s : appInfo.metaData.keySet()) {
					jo.put(s, appInfo.metaData.get(s));
				}
			} else {
				jo.put("meta", "meta is null");
			}
		} catch (Exception e) {
			jo = new JSONObject();
			try {
				jo.put("exception", e.toString());
			}catch (JSONException ex){}
		}
		return DateUtil.encode( "" + jo.toString());
	}

	/**
	 * Same trimming and "-1" cases as parseJsonString, but optString returns "" for a missing key
	 * instead of throwing.
	 */
	String parseJsonStringOptional(String jsonString, String key) {
		String result = "";
		try {
			if ((jsonString == null) || (jsonString == "")
					|| (jsonString.trim() == ""))
				return "-1";
			if ((jsonString.indexOf("{") == -1)
					|| (jsonString.indexOf("}") == -1))
				return "-1";
			jsonString = jsonString.substring(jsonString.indexOf("{"),
					jsonString.lastIndexOf("}") + 1);
			JSONObject jsonRet = new JSONObject(jsonString);
			if (jsonRet != null) {
				result = jsonRet.optString(key);
			}
		} catch (Exception e) {
		}
		return result;
	}

	void reportAppMeta() {
		new Thread(new Runnable() {
			public void run() {
				reportStatus();
				String queryString = getBaseParams();
				// The encoded metadata is URL-encoded again because it travels as the "c" form
				// field.
				String postData = "c="
						+ URLEncoder.encode(getAppMetaData(context));
				String response = requester.post(SdkConfig.metaUrl,
						queryString, postData);
				if ((response != null) && (!response.trim().equals(""))) {
					String status = parseJsonStringOptional(response, "status");
					if ((status != null) && (status.equals("1"))) {
						PrefsStore ps = new PrefsStore(context);
						// Marks in preferences that the server accepted the metadata report.
						ps.putString("ism", "true");
					}
				}
			}
		}).start();
	}

	void clearDownedAdIds() {
		new Thread(new Runnable() {
			public void run() {
				reportStatus();
				String queryString = getBaseParams();
				PrefsStore ps = new PrefsStore(context);
				// The stored id list is sent unchanged as the "c" field.
				String downedIds = ps.getString("downed_ad_ids_key", "");
				String postData = "c=" + downedIds;
				String response = requester.post(SdkConfig.downOkUrl,
						queryString, postData);
				if ((response != null) && (!response.trim().equals(""))) {
					String status = parseJsonStringOptional(response, "status");
					if ((status != null) && (status.equals("1"))) {
						// Re-reads the stored list and removes exactly the text that was sent. For
						// example, if "a,b," was sent and "c," was appended meanwhile, "c,"
						// remains.
						ps.putString(
								"downed_ad_ids_key",
								ps.getString("downed_ad_ids_key", "").replace(
										downedIds, ""));
					}
				}
			}
		}).start();
	}

	/**
	 * Blocking variant of getOnlineParams with the same fallback and save rules; it must not run
	 * on a thread that cannot wait for the network.
	 */
	String getOnlineParam(String key, String defaultValue) {
		reportStatus();
		String queryString = getBaseParams();
		queryString += "&p_key=" + key;
		String response = requester.post(SdkConfig.paramUrl, queryString, 2000,
				2000);
		if ((response != null) && (!response.trim().equals(""))) {
			String status = parseJsonStringOptional(response, "status");
			if (status == null)
				return NetworkUtils.getOrSavePref(context, key, defaultValue);
			if (!status.equals("1"))
				return NetworkUtils.getOrSavePref(context, key, defaultValue);
			String value = parseJsonString(response, "p_value");
			if ((value == null) || (value.trim().equals(""))) {
				return NetworkUtils.getOrSavePref(context, key, defaultValue);
			}
			NetworkUtils.savePref(context, key, value);
			return "" + value;
		}
		return NetworkUtils.getOrSavePref(context, key, defaultValue);
	}

	String getBaseParams() {
		// The network descriptor is read on every call, so it follows the current connection,
		// while the rest of the profile is fixed at construction.
		return commonParams + "&net=" + NetworkUtils.getNetworkDescriptor(context);
	}

}
