/*
 * Static helpers that send form POSTs with Apache HttpClient and read the reply as text, plus a
 * query-string builder and a short-link lookup. The two postToGetString overloads read the body
 * line by line and join the lines without separators. Network failures leave them as the original
 * checked exceptions through sneakyThrow. getShortUrl posts a long URL through the map-taking
 * overload and pulls the tinyurl field from the JSON reply, while touchFile sends a bare POST and
 * discards the answer.
 */
package com.veltelix.core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Endpoint of the public short-link service used by getShortUrl.
	 */
	private static final String SHORT_URL = "http://dwz.cn/create.php";

	public static final int HTTP_OK = 1;
	public static final int HTTP_ERROR = 2;
	public static final int HTTP_NULL = 3;
	public static final int HTTP_WEIBO_ATT = 4;
	public static final int HTTP_WEIBO_SHARE = 5;

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private HttpUtils() {
	}

	/**
	 * Throws JSONException if the text is not a JSON object or has no tinyurl key.
	 */
	public static String getShortUrlJson(String json) throws JSONException {
		JSONObject sh = new JSONObject(json);
		String surl = sh.getString("tinyurl");
		return surl;
	}

	public static String getShortUrl(String longUrl) throws JSONException, IOException {
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("url", longUrl);
		// Network errors surface as IOException from postToGetString; a reply without tinyurl
		// surfaces as JSONException.
		return HttpUtils.getShortUrlJson(postToGetString(SHORT_URL, postData));
	}

	public static String getUrl(HashMap<String, String> params) {
		StringBuffer sb = new StringBuffer();
		Set<String> keys = params.keySet();
		for (String key : keys) {
			// Keys and values are appended as they are, without URL encoding, in HashMap iteration
			// order, which is not defined: {a=1, b=2} gives a=1&b=2 or b=2&a=1.
			sb.append(key).append("=").append(params.get(key)).append("&");
		}
		// Drops the trailing ampersand; an empty map skips this step and gives an empty string.
		if (sb.length() > 0) {
			sb = sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Posts to the URL and returns the body of a 200 response, or null for
	 * other statuses. Network failures are rethrown unchanged.
	 */
	public static String postToGetString(String urlString) {
		try {
			// No timeouts are set on this client, so a stalled server can block the caller.
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(urlString);
			HttpResponse rs = null;
			rs = client.execute(post);
			StringBuffer strContent = new StringBuffer();
			if (rs.getStatusLine().getStatusCode() == 200) {
				HttpEntity he = rs.getEntity();
				BufferedReader received = new BufferedReader(
						new InputStreamReader(he.getContent()));
				// readLine strips line endings, so a two-line body x and y comes back as xy; the
				// reader decodes with the platform default charset.
				String line = received.readLine();
				while (line != null) {
					strContent.append(line);
					line = received.readLine();
				}
			} else if (rs.getStatusLine().getStatusCode() == 408) {
				// A 408 becomes SocketTimeoutException, an IOException, which the catch below
				// rethrows to the caller.
				throw new SocketTimeoutException();
			} else {
				// Any other status gives null instead of an exception.
				return null;
			}
			if (null != strContent) {
				return strContent.toString();
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		} catch (IOException e) {
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * Posts the parameters as a form and returns the response body whatever
	 * the status. Network failures are rethrown unchanged.
	 */
	public static String postToGetString(String url, Map<String, ?> params) throws ClientProtocolException, IOException {
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// A null map posts an empty form; popTask passes null here.
			if (params != null) {
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					paramsList.add(new BasicNameValuePair(entry.getKey(),
							String.valueOf(entry.getValue())));
				}
			}

			DefaultHttpClient client = new DefaultHttpClient();
			StringBuffer strContent = new StringBuffer();
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
			// The status is not checked, so an error page's body is returned like a normal reply.
			HttpResponse rs = client.execute(post);
			BufferedReader received = new BufferedReader(
					new InputStreamReader(rs.getEntity().getContent()));
			String line = received.readLine();
			while (line != null) {
				strContent.append(line);
				line = received.readLine();
			}
			if (null != strContent) {
				return strContent.toString();
			}
			return null;
		} catch (ClientProtocolException e) {
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		} catch (IOException e) {
			throw HttpUtils.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * Sends a POST and ignores the result; errors, including a 408 turned into
	 * SocketTimeoutException, are only printed.
	 */
	public static void touchFile(String url) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			HttpResponse response = httpclient.execute(httppost);
			StringBuffer sb = new StringBuffer();
			if (response.getStatusLine().getStatusCode() == 200) {
				BufferedInputStream received = new BufferedInputStream(
						response.getEntity().getContent());
				// The body is read to its end in 1024-byte chunks and each chunk is dropped.
				byte[] by = new byte[1024];
				// read and discard the response body
				while(received.read(by) != -1){
					
				}
			} else if (response.getStatusLine().getStatusCode() == 408) {
				throw new SocketTimeoutException();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception leaves methods that do not
		// declare it; callers put throw before the call so the compiler sees no fall-through.
		throw (T) thrown;
	}

}
