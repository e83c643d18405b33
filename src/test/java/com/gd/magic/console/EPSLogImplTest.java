/*
 * Checks that EPSLogImpl passes only lines appended after it was created, both to its listener and
 * to getText.
 */
package com.gd.magic.console;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EPSLogImplTest {
	@Test
	public void appendedLinesReachListenerOlderContentSkipped() throws Exception {
		File dir = Files.createTempDirectory("epslog").toFile();
		// The name carries today's date, and the line written here, before EPSLogImpl exists, must
		// not appear in either result.
		File log = new File(dir, new SimpleDateFormat("'smice.'yyyy-MM-dd'.log'").format(new Date()));
		FileWriter w = new FileWriter(log);
		w.write("before start\n");
		w.flush();

		EPSLog epsLog = new EPSLogImpl(dir.getPath(), "UTF-8");
		final BlockingQueue<String> seen = new ArrayBlockingQueue<String>(10);
		epsLog.addEPSLogListener(new EPSLogListener() {
			public void logChanged(String text) {
				seen.add(text);
			}
		});
		w.write("第一行\nsecond\n");
		w.close();

		// The file has \n line ends but the expected text has \r\n. Both lines must arrive in the
		// first listener call within 5 seconds; poll returns null on timeout.
		assertEquals("第一行\r\nsecond\r\n", seen.poll(5, TimeUnit.SECONDS));
		assertEquals("第一行\r\nsecond\r\n", epsLog.getText());
	}
}
