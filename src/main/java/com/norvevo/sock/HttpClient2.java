package com.norvevo.sock;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

/** The SDK's requests: the query goes after the address, the optional data in the POST body. */
class HttpClient2 {
	// packages the offer wall sent the user to install
	private static final Set<String> installedIds = new HashSet<String>();

	/** The response body, or null on any failure. */
	String post(String url, String query) {
		return send(url, query, null, 15000, 15000);
	}

	String post(String url, String query, int connectTimeout, int readTimeout) {
		return send(url, query, null, connectTimeout, readTimeout);
	}

	String post(String url, String query, String data) {
		return send(url, query, data, 15000, 15000);
	}

	private static String send(String url, String query, String data, int connectTimeout, int readTimeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url + query).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			if (data != null) {
				out.write(data.getBytes("UTF-8"));
			}
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The device's id and last known location, as a query tail. */
	static String getDeviceParams(Context context) {
		return "&android_id=" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ "&location=" + LocationUtil.location;
	}

	static Set<String> getInstalledIds() {
		return installedIds;
	}

	static void addInstalledId(String packageName) {
		installedIds.add(packageName);
	}

	/** Records the installs that the offer page lists (its "setups" parameter, comma separated). */
	static void reportSetups(String setups) {
		try {
			for (String packageName : URLDecoder.decode(setups, "UTF-8").split(",")) {
				installedIds.add(packageName);
			}
		} catch (Exception e) {
		}
	}
}
