/*
 * Client-side wrappers for two HTTP services: each public method packs its arguments into a fresh
 * key/value map, posts it, and parses the reply text as a JSON object or array. Calls to the main
 * service all go to the same /api path and are told apart only by the "type" entry. Each of them
 * carries the user's session in "session_key" except init. The microblog calls post to separate
 * paths on a second host through HttpUtils and send no type or session. Parse failures, and on the
 * microblog calls also protocol and I/O failures, are printed and become a null return, so callers
 * must null-check every result.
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
 * 服务器API
 *
 * 该类封装了客户端可以使用的接口。其中返回JSONObject/JSONArray类型者，返回null表明无法解析服务器返回的数据。
 * 出现这种情况可能原因有，客户端的输入有错，或者服务器端发生内部错误。
 */
public class API {
	
	/**
	 * Base address of the main service; every method using it appends "/api", so changing it moves
	 * all of those calls at once.
	 */
	private static final String server_url = "http://api.example:5188";
	
	/**
	 * Base address of the microblog service; getWeiboFeeds and getComments append their own
	 * endpoint paths to it.
	 */
	private static final String weibo_server_url = "http://weibo.example";
	
	private static final Integer API_VERSION = 1;
	
	// 为客户增加时时云钱余额
	public static JSONObject addUserMoney(String userSessionKey, int deltaMoney, String platformName) {
		// deltaMoney is autoboxed to Integer, so the map holds mixed value types; the "type" entry
		// picks the server operation because the URL is identical for every call on this host.
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("money", deltaMoney);
		m.put("platform_name", platformName);
		m.put("type", "add_user_money");
		// Starting at null means a JSONException leaves the method returning null rather than a
		// partial object.
		JSONObject jo = null;
		try {
			// Only JSONException is caught, so any other unchecked exception from the post or the
			// parse reaches the caller.
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	// 为客户充值话费
	public static JSONObject convertUserPhone(
			String userSessionKey,
			String phoneId,
			int money
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// The phone number goes under "phone_num" and the amount under "convert_num", the same
		// amount key convertUserQQ uses.
		m.put("phone_num", phoneId);
		m.put("convert_num", money);
		m.put("type", "convert_phone");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	// 为客户充值QQ币
	public static JSONObject convertUserQQ(
			String userSessionKey,
			String qqId,
			int money
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// Same request shape as convertUserPhone except the target is under "qq_num" and the type
		// is "convert_qq".
		m.put("qq_num", qqId);
		m.put("convert_num", money);
		m.put("type", "convert_qq");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/*
	 * 获取编号为last_id之后的平台消息
	 */
	public static JSONArray getPlatformNews(String userSessionKey, int last_id) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("last_id", last_id);
		m.put("type", "get_platform_news");
		JSONArray ja = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			// Parsing as an array means a reply that is a JSON object, such as an error object,
			// also throws JSONException and ends in a null return.
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}
	
	/**
	 * 返回用户排行信息的前size位，起始page。
	 * 
	 * @param userSessionKey 用户的会话
	 * @param page 每页起始的排行。[0, N)
	 * 			   (假如size==12,page==0,返回前12位；page==1，返回13位-24位....)
	 * @param size 每页显示的用户排行数。
	 */
	public static JSONArray getLadder(
			String userSessionKey,
			int page,
			int size
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// By the doc comment's paging rule, page 2 with size 10 asks for ranks 21 to 30; neither
		// value is checked here, so a negative page is sent unchanged.
		m.put("size", size);
		m.put("page", page);
		m.put("type", "get_ladder");
		JSONArray jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			// The raw reply is printed before parsing, so it shows on standard output even when
			// parsing then fails.
			System.out.println(postReult);
			jo = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * 返回用户当天排行信息的前size位，起始page。
	 * 
	 * @param userSessionKey 用户的会话
	 * @param page 每页起始的排行。[0, N)
	 * 			   (假如size==12,page==0,返回前12位；page==1，返回13位-24位....)
	 * @param size 每页显示的用户排行数。
	 */
	public static JSONArray getTodayLadder(
			String userSessionKey,
			int page,
			int size
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("size", size);
		m.put("page", page);
		// Differs from getLadder only in this type value.
		m.put("type", "get_today_ladder");
		JSONArray ja = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}
	
	// 获取任务列表
	public static JSONArray getTaskList(
			String userSessionKey,
			String packageName,
			String channelName
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("package_name", packageName);
		// Unlike getTaskList2, no version is sent.
		m.put("channel_name", channelName);
		m.put("type", "get_task_list");

		JSONArray ja = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}
	
	/**
	 * [新]获取任务列表
	 * 
	 * @param userSessionKey
	 * @param packageName 所处的包名
	 * @param channelName 渠道名
	 * @param versionName 所处的版本名
	 */
	public static JSONArray getTaskList2(
			String userSessionKey,
			String packageName,
			String channelName,
			String versionName
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("package_name", packageName);
		m.put("channel_name", channelName);
		// The version name is sent under the key "version_id".
		m.put("version_id", versionName);
		m.put("type", "get_task_list2");
		JSONArray ja = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}
	
	/**
	 * 返回用户的所有相关系统提示信息
	 * 
	 * @param userSessionKey
	 * @param size 每页显示
	 */
	public static JSONArray getAllFeeds(
			String userSessionKey,
			int size
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// Only a size is sent, with no page or cursor key, unlike getLadder and
		// getUserMoneyHistory.
		m.put("size", size);
		m.put("type", "get_all_feeds");
		JSONArray ja = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}
	
	// 获取软件更新信息
	public static JSONObject getUpdateSoftware(
			String userSessionKey,
			float version,
			String channelName
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// version is boxed to Float; how it is written into the request is decided by
		// postMapToUrl.
		m.put("version", version);
		m.put("channel_name", channelName);
		m.put("type", "get_update");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	// 获取用户资料
	public static JSONObject getUserInfo(
			String userSessionKey
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// Only the session and type are sent, so the session alone selects whose profile comes
		// back.
		m.put("type", "get_user_info");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	// 获取用户时时币变化记录
	public static JSONArray getUserMoneyHistory(
			String userSessionKey,
			int page,
			int size
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		// Uses the same page and size keys as getLadder; their order here does not matter since
		// HashMap keeps no insertion order.
		m.put("page", page);
		m.put("size", size);
		m.put("type", "get_user_money_history");
		JSONArray ja = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}


	// 用户签到
	public static JSONObject userCheckin(
			String userSessionKey
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("type", "user_checkin");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Sends a new username for the session's user and returns the parsed reply, or null if the
	 * reply is not a JSON object.
	 */
	public static JSONObject setUsername(
			String userSessionKey, 
			String username
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("session_key", userSessionKey);
		m.put("username", username);
		m.put("type", "set_username");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * The only main-service call that sends no session_key, just the device id.
	 */
	public static JSONObject init(
			String unique_device_id
			) {
		Map<String, Object> m = new HashMap<>();
		m.put("unique_device_id", unique_device_id);
		m.put("type", "init");
		JSONObject jo = null;
		try {
			String postReult = EncryptHelper.postMapToUrl(server_url + "/api", m);
			System.out.println(postReult);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/////////////////////////////////////////////////////
	// 微博下载服务器

	public static JSONObject getWeiboFeeds(
			String packageName,
			long last_update_time,
			String version_id) {
		Map<String, Object> m = new HashMap<>();
		m.put("package_name", packageName);
		// Values are turned into strings with "" + value before posting; a null version_id becomes
		// the text "null" instead of a missing key.
		m.put("last_update_time", "" + last_update_time);
		m.put("version_id", "" + version_id);
		JSONObject jo = null;
		try {
			// The endpoint is chosen by the URL path here rather than by a type entry in the map.
			String postReult = HttpUtils.postToGetString(weibo_server_url + "/api/get_feeds", m);
			System.out.println(postReult);
			jo = new JSONObject(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public static JSONArray getComments(
			String packageName,
			String versionId,
			Long weiboId) {
		Map<String, Object> m = new HashMap<>();
		m.put("package_name", packageName);
		m.put("version_id", "" + versionId);
		// A null weiboId is sent as the text "null", since string concatenation does not throw on
		// null.
		m.put("weibo_id", "" + weiboId);
		JSONArray ja = null;
		try {
			String postReult = HttpUtils.postToGetString(weibo_server_url + "/api/get_comments", m);
			System.out.println(postReult);
			ja = new JSONArray(postReult);
		} catch(JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ja;
	}
	
	/**
	 * Manual check of the microblog calls: it fetches feeds with last_update_time 1, prints each
	 * feed's fields, then loads and prints that feed's comments.
	 */
	public static void main(String[] args) {
		try {
			JSONArray ja =
					getWeiboFeeds("com.binbin.microblog", 1, "1.0").getJSONArray("feeds");
			System.out.println("\n\n--------------------------------------------------------------------------------");
			System.out.println("试试微博功能\n" +
					"后台传送过来的时间是距离1970年的秒数，而java构造函数需要的是毫秒数。所以需要乘1000哦！");
			System.out.println("--------------------------------------------------------------------------------");
			for (int i = 0; i < ja.length();++i) {
				JSONObject jo = ja.getJSONObject(i);
				
				// The server's time is in seconds and Date takes milliseconds; for example
				// 1500000000.5 becomes 1500000000500.0, and the cast to long drops any fraction.
				double timestamp = (double)jo.get("time") * 1000;
				Date date = new Date((long)timestamp);
				System.out.println(date);
				
				String text = jo.getString("text");
				System.out.println(text);
				
				String l_image_url = jo.getString("l_image_url");
				System.out.println("大图:\t" + l_image_url);
				String s_image_url = jo.getString("s_image_url");
				System.out.println("小图:\t" + s_image_url);
				// Dividing by 1000 undoes the earlier scaling, and the int cast truncates back to
				// whole seconds.
				System.out.println("Timestamp:\t" + (int)(timestamp / 1000));
				
				int comments_count = jo.getInt("comments_count");
				System.out.println("comments_count:" + comments_count);
				
				long weibo_id = jo.getLong("weibo_id");
				System.out.println("weibo_id:" + weibo_id);
				
				System.out.println("---------------->>>>>>>>>>>>微博评论：");
				
				// One request per feed item, so n feeds cost n extra calls to the comment
				// endpoint.
				JSONArray ja_2 = getComments("com.binbin.microblog", "1.0", weibo_id);
				
				for (int j = 0; j < ja_2.length(); ++j) {
					// Each element is cast to JSONObject; the author's name and large avatar come
					// from a nested "user" object.
					JSONObject jo_2 = (JSONObject) ja_2.get(j);
					System.out.println(jo_2.get("text"));
					System.out.println(jo_2.get("created_at"));
					System.out.println(jo_2.getJSONObject("user").getString("name"));
					System.out.println(jo_2.getJSONObject("user").getString("avatar_large"));
					System.out.println(jo_2);
				}
			}
		} catch (JSONException e) {
			// A missing key or wrongly typed value anywhere in the loops stops the whole run here
			// after the stack trace is printed.
			e.printStackTrace();
		}
	}
}
