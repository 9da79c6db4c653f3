/*
 * Tests AutoSwitcherConnector in three states: nothing listening, a server that answers every path
 * with HTTP 500, and StandInServer answering normally. Each failure test stops StandInServer and
 * starts it again in finally, so the next test finds it running.
 */
package com.veltelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

// The connector caches in static fields: the failure values come first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoSwitcherConnectorTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandInServer.stop();
	}

	@Test
	public void a_failureValuesWhenTheServerIsDown() throws Exception {
		// With nothing listening, each call gives its failure value: "-1", -1, null, or the
		// default passed in.
		StandInServer.stop();
		try {
			assertEquals("-1", AutoSwitcherConnector.getScore("qq", "6.5", "app", "abc"));
			assertEquals(-1, AutoSwitcherConnector.getScoreNew("qq", "6.5", "app", "abc", "xy"));
			assertNull(AutoSwitcherConnector.popUps("qq", "6.5", "app", "abc"));
			assertNull(AutoSwitcherConnector.popTask());
			assertEquals("dflt", AutoSwitcherConnector.getCustomAttribute("attr", "pkg", "dflt"));
		} finally {
			StandInServer.start();
		}
	}

	@Test
	public void ab_anErrorPageIsNoValue() throws Exception {
		StandInServer.stop();
		// A plain server on port 80, where StandInServer serves the switcher paths, answers
		// everything with status 500 and an HTML body.
		HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		errors.createContext("/", exchange -> {
			byte[] page = "<html>Internal Server Error</html>".getBytes();
			exchange.sendResponseHeaders(500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		errors.start();
		try {
			// An error status yields the same failure values as no server.
			assertEquals("-1", AutoSwitcherConnector.getScore("qq", "6.5", "app", "abc"));
			assertEquals(-1, AutoSwitcherConnector.getScoreNew("qq", "6.5", "app", "abc", "xy"));
			assertEquals("dflt", AutoSwitcherConnector.getDianjoySoftwareKey("qq", "6.5", "app", "dflt"));
		} finally {
			errors.stop(0);
			// Port 80 is freed before StandInServer binds it again.
			StandInServer.start();
		}
	}

	@Test
	public void b_valuesFromTheServerAreCached() throws Exception {
		// the stand-in's value: the total length of the fields sent
		assertEquals("11", AutoSwitcherConnector.getScore("qq", "6.5", "app", "abc"));
		assertEquals("11", AutoSwitcherConnector.getScorePlus("qq", "6.5", "app", "abcdef", "imei"));
		assertEquals(11, new JSONObject(AutoSwitcherConnector.getScoreJson("qq", "6.5", "app", "abc")).getInt("value"));
		// With "xy" the sum is 11 + 2 = 13; the call with "xyz" still expects 13, the value the
		// first call got.
		assertEquals(13, AutoSwitcherConnector.getScoreNew("qq", "6.5", "app", "abc", "xy"));
		assertEquals(13, AutoSwitcherConnector.getScoreNew("qq", "6.5", "app", "abc", "xyz"));

		JSONObject popUps = AutoSwitcherConnector.popUps("qq", "6.5", "app", "abc");
		// pop_ups echoes the fields it received beside the value.
		assertEquals("app", popUps.getString("app_name"));
		assertEquals(11, popUps.getInt("value"));
		// StandInServer joins packagename with attrname, and app_name, channel_name and version,
		// so the expected strings show which argument fills which field.
		assertEquals("pkg.attr", AutoSwitcherConnector.getCustomAttribute("attr", "pkg", "dflt"));
		assertEquals("app-qq-6.5", AutoSwitcherConnector.getDianjoySoftwareKey("qq", "6.5", "app", "dflt"));
	}
}
