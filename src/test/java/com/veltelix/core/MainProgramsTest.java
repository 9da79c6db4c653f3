/*
 * Runs the PostFile, Test and Main programs against StandInServer and checks what each prints.
 * System.out is swapped for a buffer that is reset between programs.
 */
package com.veltelix.core;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class MainProgramsTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopStandIn() {
		StandInServer.stop();
	}

	@Test
	public void testPostsPrintTheAnswers() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			PostFile.main(new String[0]);
			String postFile = out.toString("UTF-8");
			out.reset();
			com.veltelix.core.Test.main(new String[0]);
			String test = out.toString("UTF-8");
			out.reset();
			Main.main(new String[0]);
			String main = out.toString("UTF-8");

			// The test endpoint echoes each field decrypted, here a JSON text with an empty
			// channel_name.
			assertTrue(postFile, postFile.contains("\"decrypted\":\"{\\n   \\\"channel_name\\\": \\\"\\\""));
			assertTrue(test, test.contains("\"package_name\\\": \\\"asdfas.comasdfa.cns\\\""));
			// Main sends one field, param, of 96 bytes, holding JSON with empty channel, session
			// and package names and api_version 1.
			assertTrue(main, main.contains("\"fields\":[{\"name\":\"param\",\"size\":96,\"decrypted\":\"{\\n"
					+ "   \\\"channel_name\\\": \\\"\\\",\\n   \\\"session_key\\\": \\\"\\\",\\n"
					+ "   \\\"package_name\\\": \\\"\\\",\\n   \\\"api_version\\\": 1\\n}\"}]"));
		} finally {
			// Restores the console even if a program or assertion fails.
			System.setOut(console);
		}
	}
}
