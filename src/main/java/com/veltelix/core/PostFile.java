/*
 * Sends the same encrypted JSON request as a multipart POST, but lets Apache HttpClient's
 * MultipartEntity build the boundary and headers instead of writing them by hand. The JSON is
 * encoded as UTF-8 before AES encryption, and the response status line and body are printed.
 */
package com.veltelix.core;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PostFile {
	public static void main(String[] args) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		// Forces the client to speak HTTP/1.1 for this request.
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httpPost = new HttpPost("http://localhost:8000/test_api");
		MultipartEntity mutiEntity = new MultipartEntity();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("session_key", "");
		map.put("package_name", "");
		map.put("channel_name", "");
		map.put("api_version", 1.00);
		JSONObject json = new JSONObject(map);
		String jsonStr = null;
		try {
			jsonStr = json.toString(3);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] original = AESCoder.encrypt(jsonStr.getBytes(Charset.forName("UTF-8")), "AES_KEY_16_BYTES".getBytes());

		// The ciphertext goes in as a single binary part named param.
		mutiEntity.addPart("param", new ByteArrayBody(original, "image/jpeg"));
		httpPost.setEntity(mutiEntity);

		System.out.println("executing request " + httpPost.getRequestLine());
		HttpResponse httpResponse = httpClient.execute(httpPost);
		HttpEntity resEntity = httpResponse.getEntity();
		System.out.println(httpResponse.getStatusLine());
		if (resEntity != null) {
			// EntityUtils.toString reads the whole body, so this must come before consumeContent.
			System.out.println(EntityUtils.toString(resEntity));
		}
		if (resEntity != null) {
			resEntity.consumeContent();
		}
		// Shutting down the connection manager releases its connections; the client cannot be
		// reused afterwards.
		httpClient.getConnectionManager().shutdown();
	}
}
