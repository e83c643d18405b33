/*
 * Checks that an EPSImpl starts, serves a startup page containing EPS and stops, and that it does
 * all of this a second time.
 */
package com.gd.magic.console;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class EPSImplTest {
	/**
	 * Polls every 100 ms for at most 300 tries, about 30 seconds, and returns quietly on timeout;
	 * the assertion after each call reports the failure.
	 */
	private static void waitFor(EPS eps, boolean alive) throws InterruptedException {
		for (int i = 0; i < 300 && eps.isAlive() != alive; i++)
			Thread.sleep(100);
	}

	@Test
	public void startShowsPageThenStopAndStartAgain() throws Exception {
		EPS eps = new EPSImpl();
		assertFalse(eps.isAlive());
		for (int round = 0; round < 2; round++) {
			eps.start();
			waitFor(eps, true);
			assertTrue(eps.isAlive());
			InputStream in = new URL(eps.getStartupPage()).openStream();
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("EPS"));
			in.close();

			eps.stop();
			waitFor(eps, false);
			assertFalse(eps.isAlive());
		}
	}
}
