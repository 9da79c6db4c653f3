/*
 * Exercises HttpUtils against StandInServer: short URLs, query building, plain POSTs, touchFile,
 * and the exceptions the post calls throw when no server is listening.
 */
package com.veltelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class HttpUtilsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandInServer.stop();
	}

	@Test
	public void shortUrlQueryPostAndTouch() throws Exception {
		String tiny = HttpUtils.getShortUrl("http://weibo.example/a?b=1");
		assertTrue(tiny.startsWith("http://dwz.cn/"));
		// StandInServer derives the short code from the URL's hash in base 36, so the same URL
		// gives the same short URL and another URL a different one.
		assertEquals(tiny, HttpUtils.getShortUrl("http://weibo.example/a?b=1"));
		assertNotEquals(tiny, HttpUtils.getShortUrl("http://weibo.example/c"));

		HashMap<String, String> query = new HashMap<>();
		query.put("a", "1");
		query.put("b", "x y");
		// The space is left unencoded; the pair order comes from the HashMap, which lists keys "a"
		// and "b" in that order.
		assertEquals("a=1&b=x y", HttpUtils.getUrl(query));

		// A request with no fields gives StandInServer's sum 0.
		assertEquals("{\"value\":0}", HttpUtils.postToGetString("http://switcher.example/api/pop_task"));
		// An unknown path gets status 404, which postToGetString turns into null.
		assertNull(HttpUtils.postToGetString("http://switcher.example/no_such_path"));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// StandInServer prints one line per request to System.out, captured here to show that
		// touchFile made a POST that got 200.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			HttpUtils.touchFile("http://switcher.example/api/pop_task");
		} finally {
			System.setOut(console);
		}
		assertTrue(log.toString("UTF-8"), log.toString("UTF-8").contains("POST switcher.example/api/pop_task -> 200"));
	}

	@Test
	public void postsRethrowWhenTheServerIsDown() throws Exception {
		StandInServer.stop();
		try {
			// Both overloads must throw IOException when nothing listens; the second catches
			// Exception so the assertion can check the type.
			HttpUtils.postToGetString("http://dwz.cn/create.php", new HashMap<String, Object>());
			fail();
		} catch (IOException expected) {
		}
		try {
			HttpUtils.postToGetString("http://dwz.cn/create.php");
			fail();
		} catch (Exception expected) {
			assertTrue(expected instanceof IOException);
		} finally {
			StandInServer.start();
		}
	}
}
