package com.gd.magic.console;

/**
 * EPS状态改变通知接口
 */
public interface EPSStatusListener {
	/**
	 * EPS状态改变通知
	 */
	public abstract void statusChanged(boolean alive);
}
