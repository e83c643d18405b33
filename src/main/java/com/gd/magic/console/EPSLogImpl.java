/*
 * Follows the current day's log file in a directory and keeps its last 2000 lines in memory for
 * the console. A daemon timer calls scanLogDir every 500 ms. The file name is built from lastDate
 * with the smice.yyyy-MM-dd.log pattern, and lastPos holds the byte offset already read. The first
 * read of an existing file only moves to its end, so earlier content is skipped. New whole lines
 * are decoded with the configured charset and appended, and the full buffer text is pushed to log
 * listeners on the timer thread.
 */
package com.gd.magic.console;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EPSLogImpl extends EPSLog {
	/**
	 * 扫描日志时间间隔（单位：毫秒）
	 */
	private static final int LOG_SCANNING_INTERVAL = 500;
	
	private DateFormat dateFormat = new SimpleDateFormat("'smice.'yyyy-MM-dd'.log'");

	/**
	 * 本地时区偏移量
	 */
	private long zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
	/**
	 * Adding the zone offset before dividing by this gives a local day number, so two instants on
	 * the same local date produce equal quotients.
	 */
	private long milliSecondOfDay = 86400000L;
	
	/**
	 * 日志文件目录
	 */
	private File logDir;
	
	private String charsetName;

	/**
	 * 计时器
	 */
	private Timer scanningTimer = new Timer(true);

	/**
	 * 上一次查看文件的时间
	 */
	private Date lastDate;
	
	/**
	 * 上一次文件查看到的位置
	 */
	private long lastPos = -1;
	
	/**
	 * 日志信息
	 */
	private List<String> logs= new LinkedList<String>();
	
	public EPSLogImpl(String path, String charsetName){
		this.logDir = new File(path);
		System.out.println(logDir.getAbsolutePath());
		this.charsetName = charsetName;
		
		// This first scan runs synchronously, so lastPos points at the current end of file before
		// the timer starts.
		this.scanLogDir();
		this.scanningTimer.schedule(new TimerTask(){
			public void run() {
				scanLogDir();
			}
		}, LOG_SCANNING_INTERVAL, LOG_SCANNING_INTERVAL);
	}
	
	/**
	 * 获取日志内容
	 * 
	 * @return	日志内容
	 */
	public synchronized String getText() {
		return this.getText(this.logs.size());
	}
	
	/**
	 * Joins the last lineCount buffered lines, each followed by CRLF; a count above the buffer
	 * size is clamped, so getText() returns every line. Callers hold the object lock.
	 */
	private String getText(int lineCount){
		if (this.logs.size() < lineCount)
			lineCount = this.logs.size();
		
		StringBuilder sb = new StringBuilder();
		for (int i=this.logs.size()-lineCount; i<this.logs.size(); i++) {
			sb.append(this.logs.get(i));
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * 扫描日志目录，查询是否有修改
	 */
	private synchronized void scanLogDir() {
		/**
		 * 如果第一次执行，初始化一些基本信息
		 */
		if (this.lastDate == null) {
			this.lastDate = new Date();
		}

		// 解析当前日志
		this.parseLog();

		Date date = new Date();
		Date lastDate = this.lastDate;
		// parseLog above read the file for the previous scan's date, and lastDate then moves to
		// now.
		this.lastDate = date;

		// 判断是否需要解析下个日志
		if ((lastDate.getTime() + zoneOffset) / milliSecondOfDay != (date.getTime() + zoneOffset)/ milliSecondOfDay) {
			lastPos = 0;

			// 解析下个日志
			this.parseLog();
		}
	}

	private void parseLog() {
		File file = new File(this.logDir, this.dateFormat.format(this.lastDate));
		if (!file.exists())
			return;

		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");

			/**
			 * 首次执行该方法，先将文件指针指向文件末尾
			 */
			if (lastPos == -1) {
				// On the first sighting of a file, only its length is recorded and nothing is
				// read.
				lastPos = randomAccessFile.length();
				return;
			}

			randomAccessFile.seek(lastPos);

			if (randomAccessFile.getFilePointer() < randomAccessFile.length()) {
				int count = 0;
				
				while (randomAccessFile.getFilePointer() < randomAccessFile
						.length()) {
					long lineStart = randomAccessFile.getFilePointer();
					String content = randomAccessFile.readLine();
					if (content == null) continue;
					// A last line without a newline may be half written: it is left for the next scan.
					if (randomAccessFile.getFilePointer() == randomAccessFile.length()) {
						randomAccessFile.seek(randomAccessFile.length() - 1);
						if (randomAccessFile.read() != '\n') {
							randomAccessFile.seek(lineStart);
							break;
						}
					}

					// Drops the oldest line once 2000 are held, so the buffer never exceeds
					// LOG_AMOUNT.
					if (this.logs.size() >= LOG_AMOUNT) this.logs.remove(0);
					
					this.logs.add(this.convertAsciiStringToUnicode(content));
					count++;
				}

				// The next scan starts after the last whole line.
				lastPos = randomAccessFile.getFilePointer();
				if (count != 0) {
					// Listeners receive the whole buffer, not only the new lines.
					fireEPSLogChanged(this.getText());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * ASCII码字符串转换为Unicode字符串
	 */
	private String convertAsciiStringToUnicode(String asciiStr) {
		// RandomAccessFile.readLine puts each byte into one char, so casting back recovers the raw
		// bytes, which are then decoded with charsetName; an unknown charset yields null.
		byte bytes[] = new byte[asciiStr.length()];
		
		for (int i = 0; i < asciiStr.length(); i++) {
			bytes[i] = (byte) asciiStr.charAt(i);
		}
		
		try {
			return new String(bytes, this.charsetName);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
