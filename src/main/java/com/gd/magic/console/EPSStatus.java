package com.gd.magic.console;

/**
 * EPS服务状态
 */
public class EPSStatus {
	// EPS未开启
	public final static int STOPPED = 0;
	// EPS开启
	public final static int RUNNING = 1;
}
