/*
 * Wraps a PrintStream so each byte-array write is first decoded with the platform default charset
 * and passed to every registered StdOutListener. The bytes are then forwarded to the wrapped
 * stream. Listeners run on the writing thread before the output reaches that stream.
 */
package com.gd.magic.console;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 输出信息通知类
 */
public class StdOutTeeStream extends PrintStream {
	/**
	 * 控制台监听器
	 */
	List<StdOutListener> stdOutListeners = new ArrayList<StdOutListener>();
	
	public StdOutTeeStream(PrintStream printStream) {
		super(printStream);
	}
	
	public void write(byte[] buf, int off, int len) {  
		String str = new String(buf, off, len);
		this.fireNewStdOut(str);
		super.write(buf, off, len);
	}
	
	/**
	 * 添加监听者
	 * 
	 * @param listener	控制台监听器
	 */
	public void addStdOutListener(StdOutListener listener) {
		this.stdOutListeners.add(listener);
	}
	
	/**
	 * 移除监听者
	 * 
	 * @param listener	控制台监听器
	 */
	public void removeStdOutListener(StdOutListener listener) {
		this.stdOutListeners.remove(listener);
	}
	
	/**
	 * 移除所有监听者
	 */
	public void removeAllStdOutListener(){
		this.stdOutListeners.clear();
	}
	
	/**
	 * 调用所有事件监听器
	 * 
	 * @param str	输出内容
	 */
	protected void fireNewStdOut(String str) {
		// The plain ArrayList is iterated directly, so adding or removing a listener during a
		// notification throws ConcurrentModificationException.
		for (StdOutListener listener: this.stdOutListeners)
			listener.newStdOut(str);
	}
}
