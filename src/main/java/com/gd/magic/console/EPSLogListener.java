/*
 * Callback that receives the full buffered log text after it changes.
 */
package com.gd.magic.console;

public interface EPSLogListener {
	/**
	 * 日志信息修改呼叫函数
	 */
	public abstract void logChanged(String log);
}
