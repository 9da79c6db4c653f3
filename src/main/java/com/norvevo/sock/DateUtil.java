package com.norvevo.sock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The SDK's small helpers: digests, request signing, reports, and the web view and settings
 * calls of the offer wall.
 */
final class DateUtil {

	/**
	 * Not a decoder: hands its argument back unchanged, so the hidden strings of SdkConfig stay
	 * unreadable and every request to them fails into its failure callback.
	 */
	static String decode(String s) {
		return s;
	}

	/** Hex MD5 digest of the string's UTF-8 bytes. */
	static String hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The "&t=...&auth=..." tail of a request: PointsManager.buildAuthParams over the parameters. */
	static String sign(String params) {
		return PointsManager.buildAuthParams(params);
	}

	static String encode(String s) {
		return ByteCodec.encode(s.getBytes(StandardCharsets.UTF_8));
	}

	/** Reports the device's status (the request's parameters) to the SDK's server. */
	static void report(Context context, String params) {
		new HttpClient2().post(SdkConfig.connectUrl, params + sign(params));
	}

	/** Drops the web view's cache and history before the offer list is loaded again. */
	static void refreshWebView(WebView webView) {
		webView.clearCache(true);
		webView.clearHistory();
	}

	/** Opens the system's network settings. */
	static void openSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
