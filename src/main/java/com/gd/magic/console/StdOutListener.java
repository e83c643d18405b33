package com.gd.magic.console;

/**
 * 控制台信息修改通知接口
 */
public interface StdOutListener {
	/**
	 * 输出新内容到控制台
	 */
	public abstract void newStdOut(String text);
}
