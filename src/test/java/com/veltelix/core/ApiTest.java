/*
 * Checks API and WeiboAPI calls against StandInServer, which runs on loopback for the whole class
 * and builds each answer from the request it received.
 */
package com.veltelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class ApiTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandInServer.stop();
	}

	@Test
	public void platformCallsAnswerTheDecryptedRequest() throws Exception {
		// For an object call StandInServer echoes the decrypted request, so session key, type and
		// version come back as the client sent them.
		JSONObject user = API.getUserInfo("key-7");
		assertEquals("key-7", user.getString("session_key"));
		assertEquals("get_user_info", user.getString("type"));
		assertEquals("1.0", user.getString("api_version"));

		// With page 2 and size 3, StandInServer numbers the entries 2 * 3 + 1 = 7 through 9.
		JSONArray ladder = API.getLadder("key-7", 2, 3);
		assertEquals(3, ladder.length());
		assertEquals(7, ladder.getJSONObject(0).getInt("id"));
		assertEquals(9, ladder.getJSONObject(2).getInt("id"));
	}

	@Test
	public void weiboFeedsAndTheirComments() throws Exception {
		// From last_update_time 1000 the first feed is weibo 1090, with time 1090.5.
		JSONObject feed = API.getWeiboFeeds("pkg.a", 1000, "2.0").getJSONArray("feeds").getJSONObject(0);
		// The cast throws unless the time is held as a Double.
		double time = (double) feed.get("time"); // as API.main reads it
		assertTrue(time > 1000);
		assertEquals("pkg.a 2.0 weibo " + feed.getLong("weibo_id"), feed.getString("text"));

		JSONArray comments = WeiboAPI.getComments("pkg.a", "2.0", feed.getLong("weibo_id"));
		// Weibo 1090 has 1090 % 4 = 2 comments.
		assertEquals(feed.getInt("comments_count"), comments.length());
		assertTrue(comments.getJSONObject(0).getJSONObject("user").getString("name").endsWith("@pkg.a"));

		JSONObject older = WeiboAPI.getWeiboFeedsBackwards("pkg.a", 1000, "2.0").getJSONArray("feeds").getJSONObject(0);
		// Going backwards, the first feed is weibo 910.
		assertTrue(older.getDouble("time") < 1000);
	}
}
