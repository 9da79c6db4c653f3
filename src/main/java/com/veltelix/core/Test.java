/*
 * Builds a task-list request, encrypts it and posts it as an ordinary form field rather than a
 * file part, printing the server's reply.
 */
package com.veltelix.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test {

	private static final Integer API_VERSION = 1;
	
	public static JSONArray getTaskList(String sessionKey, String packageName, String channelName) {
		Map<String, Object> map= new HashMap<String, Object>();
		map.put("session_key", sessionKey);
		map.put("package_name", packageName);
		map.put("channel_name", channelName);
		map.put("api_version", API_VERSION);
		JSONObject json = new JSONObject(map);
		String jsonStr = null;
		try {
			jsonStr = json.toString(3);
			Map<String, Object> postMap = new HashMap<String, Object>();
			
			byte[] original = jsonStr.getBytes();
			byte[] key = "AES_KEY_16_BYTES".getBytes();
			byte[] encrypted = AESCoder.encrypt(original, key);
			
			// ISO-8859-1 maps each byte 0 to 255 to exactly one char, so the ciphertext survives
			// as a String.
			String param = new String(encrypted, "ISO-8859-1");
			postMap.put("param", param);
			
			String res = HttpUtils.postToGetString("http://localhost:8000/test_api", postMap);
			// The int 1 is concatenated, so a reply of ok prints as ok1.
			System.out.println(res+1);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on success and failure alike, so callers always get null.
		return null;
	}
	
	public static void main(String[] args) {
		String sessionKey = "";
		String packageName = "asdfas.comasdfa.cns";
		String channelName = "gfan";
		getTaskList(sessionKey, packageName, channelName);
	}
}
