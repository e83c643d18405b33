package com.gd.magic.console;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for a log source holding at most LOG_AMOUNT lines; subclasses notify listeners through
 * fireEPSLogChanged.
 */
public abstract class EPSLog {
	/**
	 * 日志监听器
	 */
	private List<EPSLogListener> epsLogListeners = new CopyOnWriteArrayList<EPSLogListener>();
	
	/**
	 * 添加监听者
	 */
	public void addEPSLogListener(EPSLogListener listener) {
		this.epsLogListeners.add(listener);
	}
	
	/**
	 * 移除监听者
	 */
	public void removeEPSLogListener(EPSLogListener listener) {
		this.epsLogListeners.remove(listener);
	}
	
	/**
	 * 移除所有监听者
	 */
	public void removeAllEPSLogListener(){
		this.epsLogListeners.clear();
	}
	
	/**
	 * 调用所有日志信息修改监听器
	 */
	protected void fireEPSLogChanged(String log) {
		// Runs on the firing thread, the scan timer for EPSLogImpl; the list is copied on write, so
		// the window may remove listeners meanwhile.
		for (EPSLogListener listener: this.epsLogListeners)
			listener.logChanged(log);
	}
	
	/**
	 * 获取日志内容
	 */
	public abstract String getText();
	
	/**
	 * 日志记录数
	 */
	public static final int LOG_AMOUNT = 2000;
}
