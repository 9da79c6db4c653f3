/*
 * Wraps three calls to a weibo server: each puts its arguments in a string map, posts it through
 * HttpUtils to one endpoint under weibo_server_url, echoes the raw reply and parses it as JSON.
 * Parse, protocol and IO errors are printed and turned into a null return, so callers must check
 * for null. main only prints two readings of one timestamp.
 */
package com.veltelix.core;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器方法类
 */
public class WeiboAPI {
	private static final String weibo_server_url = "http://weibo.example";
	
	private static final Integer API_VERSION = 1;

	/**
	 * 获取微博评论
	 * @param packageName 	产品名称
	 * @param versionId 	微博版本id
	 * @param weiboId		微博id
	 * @return jsonArray
	 */
	public static JSONArray getComments(String packageName, String versionId, Long weiboId) {
		Map<String, Object> map= new HashMap<String, Object>();
		map.put("package_name", packageName);
		// Appending an empty string turns a null versionId or weiboId into the text null rather
		// than failing.
		map.put("version_id", versionId+"");
		map.put("weibo_id", weiboId+"");
		try {
			String res = HttpUtils.postToGetString(weibo_server_url+"/api/get_comments", map);
			System.out.println(res);
			// Comments come back as a JSON array, whereas both feed calls parse a JSON object.
			return new JSONArray(res);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}	
	/**
	 * 获取微博消息
	 * @param packageName 	产品名称
	 * @param last_update_time 客户端取得的最新微博时间
	 * @return jsonObject
	 */
	public static JSONObject getWeiboFeeds(String packageName, long last_update_time, String versionId) {
		Map<String, Object> map= new HashMap<String, Object>();
		map.put("package_name", packageName);
		map.put("last_update_time", last_update_time+"");
		map.put("version_id", versionId+"");
		try {
			String res = HttpUtils.postToGetString(weibo_server_url+"/api/get_feeds", map);
			System.out.println(res);
			return new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取微博消息
	 * @param packageName 	产品名称
	 * @param last_update_time 客户端取得的最新微博时间
	 * @return jsonObject
	 */
	public static JSONObject getWeiboFeedsBackwards(String packageName, long last_update_time, String versionId) {
		Map<String, Object> map= new HashMap<String, Object>();
		map.put("package_name", packageName);
		map.put("last_update_time", last_update_time+"");
		map.put("version_id", versionId+"");
		try {
			// Identical to getWeiboFeeds except for this endpoint.
			String res = HttpUtils.postToGetString(weibo_server_url+"/api/get_feeds_backwards", map);
			System.out.println(res);
			return new JSONObject(res);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void main(String[] args) {
		// Date counts milliseconds since the epoch, so this treats the number as milliseconds.
		Date date =  new Date(1358310296L);
		System.out.println(date);
		
		// Multiplying by 1000 reads it as seconds; the L suffix keeps the product in long range.
		date =  new Date(1358310296L*1000);
		System.out.println(date);
	}
}
