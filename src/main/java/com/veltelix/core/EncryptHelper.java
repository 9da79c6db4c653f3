/*
 * Sends a map or a string to a URL as an AES-encrypted multipart upload and returns the reply
 * body. postMapToUrl stamps the map with an API version, renders it as indented JSON and passes
 * the text to postStringToUrl. That method encrypts the UTF-8 bytes with AESCoder and posts them
 * as a single part named param. Failures in the post are rethrown by postStringToUrl and turned
 * into null by postMapToUrl.
 */
package com.veltelix.core;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EncryptHelper {

	private static final String API_VERSION = "1.0";

	/**
	 * The key bytes come from String.getBytes, which uses the platform default charset.
	 */
	private static final String AES_KEY = "<aes-key-16char>";

	/**
	 * Puts api_version into the caller's own map, so the map stays changed after the call; returns
	 * null when rendering or posting fails, after printing the exception.
	 */
	public static String postMapToUrl(String url, Map map) {
		String json = null;
		map.put("api_version", API_VERSION);
		JSONObject jo = new JSONObject(map);
		try {
			// toString(3) indents each nesting level by three spaces; the server receives this
			// pretty-printed text after encryption.
			json = jo.toString(3);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (json != null)
			try {
				return postStringToUrl(url, json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}
	
	/**
	 * Sends the AES-encrypted string as the multipart "param" part and
	 * returns the response body. Failures are rethrown unchanged.
	 */
	public static String postStringToUrl(String url, String string) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
					HttpVersion.HTTP_1_1);

			HttpPost httppost = new HttpPost(url);

			MultipartEntity reqEntity = new MultipartEntity();
			byte[] JSON = string.getBytes("UTF-8");

			JSON = AESCoder.encrypt(JSON,
					AES_KEY.getBytes());
			ContentBody cbFile = new ByteArrayBody(JSON, "image/jpeg");
			reqEntity.addPart("param", cbFile);

			httppost.setEntity(reqEntity);

			System.out.println("executing request " + httppost.getRequestLine());
			HttpResponse response;
			response = httpclient.execute(httppost);

			HttpEntity resEntity = response.getEntity();

			System.out.println(response.getStatusLine());
			String resultString = null;
			if (resEntity != null) {
				resultString = EntityUtils.toString(resEntity);
			}
			if (resEntity != null) {
				// The body was already read into resultString, so consuming here only releases the
				// stream.
				resEntity.consumeContent();
			}

			// Each call creates and shuts down its own client, so no connections are kept between
			// calls.
			httpclient.getConnectionManager().shutdown();
			return resultString;
		} catch (Exception e) {
			// postMapToUrl catches whatever this rethrows, so its callers only ever see null on
			// failure.
			throw EncryptHelper.<RuntimeException>sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased at runtime, so
		// the original checked exception propagates; the RuntimeException return type lets the
		// caller write throw so that branch ends there.
		throw (T) thrown;
	}
}
