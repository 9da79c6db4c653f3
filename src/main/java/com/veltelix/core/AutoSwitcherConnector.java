/*
 * Static client that asks a switcher server for per-app settings through HTTP form POSTs built
 * with Apache HttpClient. Most public methods create their own client with 7-second connection and
 * socket timeouts. They post channel, version, app and client fields to an endpoint path that
 * getAPIUrl joins to BASE_URL, then return the reply body as a string, int or JSONObject. Several
 * methods keep the first successful reply in static fields so later calls skip the network;
 * getScore, getScorePlus and getScorePlusNew all read the same score field. Failures are printed
 * and turned into a fallback value rather than thrown.
 */
package com.veltelix.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSwitcherConnector {
	/**
	 * Prefix for every endpoint path; getAPIUrl joins them by plain concatenation, so each path
	 * passed in starts with a slash.
	 */
	private static final String BASE_URL = "http://switcher.example";

	/**
	 * Body cached by getScore or getScorePlus, null until a 200 reply is read; once set it is
	 * returned by getScore, getScorePlus and getScorePlusNew whatever arguments they get.
	 */
	private static String score = null; 
	/**
	 * Cache used by getScoreJson alone, so it never mixes with the plain score value.
	 */
	private static String scoreJson = null;
	/**
	 * -2 marks getScoreNew as not yet fetched; the failure result -1 is never stored, so a failed
	 * call retries next time.
	 */
	private static int newscore = -2;
	/**
	 * Cached answer of whichPlatform; the fixed fallback name returned on failure is not stored.
	 */
	private static String whichPlatform = null;
	/**
	 * Cached software key; the caller's default returned on failure is never stored here.
	 */
	private static String dianjoySoftwareKey = null;

	/**
	 * Also prints the full URL to standard output on every request.
	 */
	private static String getAPIUrl(String url) {
		System.out.println("url is "+BASE_URL+url);
		return BASE_URL + url;
	}

	/**
	 * Fetches the switcher value once and caches it.
	 * 
	 * @return the switcher value, or "-1" if the request fails.
	 */
	public static String getScore(String channel_name, String version,
			String app_name, String client_id) {
		// A cached value ends the call at once, so later arguments are ignored; score may already
		// have been set by getScorePlus with a different imei.
		if (score != null) {
			return score;
		}

		HttpClient client = new DefaultHttpClient();
		// Both values are in milliseconds: up to 7 seconds to connect, then up to 7 seconds of
		// silence allowed between reads.
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/get_switcher_value"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));

			// Form-encodes the fields as UTF-8, so non-ASCII app names are sent intact.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			// A non-200 status returns -1 without setting score, so the next call asks the server
			// again.
			if (response.getStatusLine().getStatusCode() != 200) {
				return "-1";
			}
			HttpEntity entity = response.getEntity();

			// Only a 200 body is cached; an exception before this assignment leaves score null and
			// the method falls through to -1.
			score = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return score == null ? "-1" : score;
	}
	
	/**
	 * Fetches the switcher value as a JSON string once and caches it.
	 * 
	 * @return the response text, or "-1" if the request fails.
	 */
	public static String getScoreJson(String channel_name, String version,
			String app_name, String client_id) {
		// Same flow as getScore but against the JSON endpoint and its own cache field.
		if (scoreJson != null) {
			return scoreJson;
		}

		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/get_switcher_value_json"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "-1";
			}
			HttpEntity entity = response.getEntity();

			scoreJson = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns the cached text once a 200 reply has been read, otherwise -1.
		return scoreJson == null ? "-1" : scoreJson;
	}
	
	/**
	 * Fetches the numeric switcher value for the given type once and caches it.
	 * 
	 * @return the switcher value, or -1 if the request fails.
	 */
	public static int getScoreNew(String channel_name, String version,
			String app_name, String client_id, String type) {
		// Any value other than -2 counts as cached, including 0 or a negative number the server
		// sent.
		if (newscore != -2) {
			return newscore;
		}

		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		// Same endpoint as getScore with an extra type field; the status code is not checked here,
		// so any body that parses as an int is used.
		HttpPost post = new HttpPost(getAPIUrl("/api/get_switcher_value"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
			nameValuePairs.add(new BasicNameValuePair("type", type));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();

			// A body of 3 parses to 3 and is cached; a body with a trailing newline or an error
			// page throws NumberFormatException and the method ends in -1.
			newscore = Integer.parseInt(EntityUtils.toString(entity));
			return newscore;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a printed exception; -1 is returned without caching it.
		return -1;
	}

	/**
	 * Fetches the switcher value for a device once and caches it.
	 * 
	 * @return the switcher value, or "-1" if the request fails.
	 */
	public static String getScorePlus(String channel_name, String version,
			String app_name, String client_id, String imei) {
		// Shares the score cache with getScore, so whichever of the two succeeds first fixes the
		// value for both.
		if (score != null) {
			return score;
		}

		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/get_switcher_value"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
			// imei is the only field that differs from getScore's request.
			nameValuePairs.add(new BasicNameValuePair("imei", imei));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "-1";
			}
			HttpEntity entity = response.getEntity();

			score = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return score == null ? "-1" : score;
	}

	/**
	 * Fetches the switcher value for a device and type; the result is not
	 * cached, but a value cached by the other calls is returned first.
	 * 
	 * @return the switcher value, or "-1" if the request fails.
	 */
	public static String getScorePlusNew(String channel_name, String version,
			String app_name, String client_id, String imei, String type) {
		// Reads the shared score cache but never writes it, so without a cached value every call
		// makes a request.
		if (score != null) {
			return score;
		}

		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/get_switcher_value"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
			nameValuePairs.add(new BasicNameValuePair("imei", imei));
			nameValuePairs.add(new BasicNameValuePair("type", type));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "-1";
			}
			HttpEntity entity = response.getEntity();

			// The body goes straight back to the caller instead of into score.
			return EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "-1";
	}

	/**
	 * @return the pop-up settings, or null if the request or parsing fails.
	 */
	public static JSONObject popUps(String channel_name, String version,
			String app_name, String client_id) {
		// No cache: each call posts a fresh request.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/pop_ups"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			// The status is not checked, so any body that parses as a JSON object is returned,
			// even with an error status.
			HttpEntity entity = response.getEntity();

			try {
				// A body that is not a JSON object, such as an empty string, throws JSONException,
				// which is printed before falling through to null.
				return new JSONObject(EntityUtils.toString(entity));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the next pop task, or null if the request or parsing fails.
	 */
	public static JSONObject popTask() {
		// Posts with no form fields, since HttpUtils.postToGetString turns null params into an
		// empty form, and parses the whole body as one JSON object.
		try {
			return new JSONObject(
					HttpUtils.postToGetString(getAPIUrl("/api/pop_task"), null));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			// Unchecked exceptions go on to the caller; the IOException that the helper rethrows
			// is still a checked type and lands in the catch-all below, which prints it and
			// returns null.
			throw e;
		} catch (Exception e) {
			// the network failures that postToGetString declares
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the attribute value from the server, or defaultvalue if the
	 *         request fails.
	 */
	public static String getCustomAttribute(String attrname,
			String packagename, String defaultvalue) {

		// Not cached; every call asks the server.
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/get_custom_attribute"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("attrname", attrname));
			nameValuePairs
					.add(new BasicNameValuePair("packagename", packagename));
			// The default is sent to the server as well as kept as the local fallback.
			nameValuePairs.add(new BasicNameValuePair("defaultvalue",
					defaultvalue));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return defaultvalue;
			}
			HttpEntity entity = response.getEntity();

			// On a 200 reply the body replaces the default even if it is empty; after an exception
			// the parameter still holds the caller's value.
			defaultvalue = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return defaultvalue;
	}


	/**
	 * Returns the server's software key for the channel and app, caching it after the first 200
	 * reply; on a non-200 status or a network error it returns default_software_key, which is also
	 * sent in the request, and leaves the cache empty so the next call retries.
	 */
	public static String getDianjoySoftwareKey(String channel_name, String version,
			String app_name, String default_software_key) {
		if (dianjoySoftwareKey != null) {
			return dianjoySoftwareKey;
		}
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/get_dianjoy_software_key"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));
			nameValuePairs.add(new BasicNameValuePair("default_software_key",
					default_software_key));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return default_software_key;
			}
			HttpEntity entity = response.getEntity();

			dianjoySoftwareKey = EntityUtils.toString(entity);
			return dianjoySoftwareKey;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return default_software_key;
	}

	/**
	 * Asks the server which platform to use and caches the answer; every failure path returns the
	 * same fixed platform name without caching it.
	 */
	public static String whichPlatform(String channel_name, String version,
			String app_name) {
		if (whichPlatform != null) {
			return whichPlatform;
		}
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		HttpPost post = new HttpPost(getAPIUrl("/api/which_platform"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("app_name", app_name));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				return "dianjoy";
			}
			HttpEntity entity = response.getEntity();

			whichPlatform = EntityUtils.toString(entity);
			return whichPlatform;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "dianjoy";
	}

	/**
	 * @return the cover type settings, or null if the request or parsing
	 *         fails.
	 */
	public static JSONObject getCoverType(String channel_name, String version,
			String packagename, String client_id) {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		Random random = new Random();
		// nextInt spans the whole int range, so the query can read random=-123456; request URLs
		// usually differ from call to call while the form fields stay the same.
		int rand = random.nextInt();

		HttpPost post = new HttpPost(getAPIUrl(
				"/api/get_cover_type?random=" + rand));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			// The package name goes out under the app_name field here, while getWallText sends it
			// as package.
			nameValuePairs.add(new BasicNameValuePair("app_name", packagename));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();

			try {
				// Unlike popUps, a parse failure is dropped without printing, so the caller only
				// sees null.
				return new JSONObject(EntityUtils.toString(entity));
			} catch (JSONException e) {
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return the wall text settings, or null if the request or parsing
	 *         fails.
	 */
	public static JSONObject getWallText(String channel_name, String version,
			String packagename, String client_id) {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 7000);
		client.getParams().setParameter("http.socket.timeout", 7000);

		// No random query parameter here, unlike getCoverType.
		HttpPost post = new HttpPost(getAPIUrl(
				"/api/get_wall_text"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("channel_name",
					channel_name));
			nameValuePairs.add(new BasicNameValuePair("version", version));
			nameValuePairs.add(new BasicNameValuePair("package", packagename));
			nameValuePairs.add(new BasicNameValuePair("client_id", client_id));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Execute HTTP Post Request
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();

			try {
				// Parse failures are dropped silently and end in null.
				return new JSONObject(EntityUtils.toString(entity));
			} catch (JSONException e) {
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls getScoreJson repeatedly and prints each result; after the first 200 reply the cache
	 * answers the rest without network traffic.
	 */
	public static void main(String args[]) {
		int A = 200;
		// Post-decrement tests A before lowering it, so the body runs for A from 200 down to 1,
		// 200 times.
		while(A-- > 0) {
		String temp = getScoreJson("qq", "6.5", "com.testyixia.ceshiyixia3_\ufffd??\ufffd??3",
				"1231223zxcvzxcv12321");
		System.out.println(temp);
		}
	}
}
