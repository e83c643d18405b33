package com.gd.magic.console;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for a managed service; subclasses report state changes through fireEPSStatusChanged.
 */
public abstract class EPS {
	/**
	 * EPS状态监听器
	 */
	private List<EPSStatusListener> epsStatusListeners = new CopyOnWriteArrayList<EPSStatusListener>();
	
	/**
	 * 查询EPS状态
	 */
	public abstract boolean isAlive();
	
	/**
	 * 启动EPS
	 */
	public abstract void start();

	/**
	 * 停止EPS
	 */
	public abstract void stop();
	
	/**
	 * 获取EPS启动后系统页面
	 */
	public abstract String getStartupPage();
	
	/**
	 * 获取EPS停止后页面内容
	 */
	public abstract String getOfflineString();
	
	/**
	 * 获取EPS日志
	 */
	public abstract EPSLog getEPSLog();
	
	/**
	 * 添加EPS状态监听器
	 */
	public void addEPSStatusListener(EPSStatusListener listener) {
		// Duplicates are kept, so a listener added twice is notified twice.
		this.epsStatusListeners.add(listener);
	}
	
	/**
	 * 移除EPS状态监听器
	 */
	public void removeEPSStatusListener(EPSStatusListener listener) {
		this.epsStatusListeners.remove(listener);
	}
	
	/**
	 * 移除所有EPS状态监听器
	 */
	public void removeAllEPSStatusListener(){
		this.epsStatusListeners.clear();
	}
	
	/**
	 * 调用所有EPS状态监听器
	 */
	protected void fireEPSStatusChanged(boolean alive) {
		// Runs on the caller's thread, the status timer for EPSImpl; the list is copied on write, so
		// the window may remove listeners meanwhile.
		for (EPSStatusListener listener: this.epsStatusListeners)
			listener.statusChanged(alive);
	}
}
