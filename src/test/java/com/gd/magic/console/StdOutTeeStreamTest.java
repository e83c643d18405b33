/*
 * Checks that text printed through StdOutTeeStream reaches both its listener and the PrintStream
 * it wraps, unchanged.
 */
package com.gd.magic.console;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StdOutTeeStreamTest {
	@Test
	public void printlnReachesListenerAndWrappedStream() throws Exception {
		ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
		StdOutTeeStream tee = new StdOutTeeStream(new PrintStream(wrapped, true));
		final StringBuilder seen = new StringBuilder();
		tee.addStdOutListener(new StdOutListener() {
			public void newStdOut(String text) {
				seen.append(text);
			}
		});
		tee.println("开始初始化数据库");
		// The stream is flushed before the asserts so that buffered output has reached both
		// targets; the expected text ends with the line separator that println adds.
		tee.flush();

		String expected = "开始初始化数据库" + System.lineSeparator();
		assertEquals(expected, seen.toString());
		assertEquals(expected, wrapped.toString());
	}
}
