/*
 * Implements EPS by running Jetty in this process and tracking liveness through an AdminClient.
 * The constructor reads the initial state, then a daemon timer polls every 2 seconds; only on a
 * change does it store the new value and notify status listeners on the timer thread. start
 * launches Jetty on a daemon thread after setting system properties, and stop asks the client to
 * shut the server down. Neither call changes alive itself, so callers see the effect only after
 * the next poll.
 */
package com.gd.magic.console;

import com.gd.magic.JettyStarter;
import com.gd.magic.kernel.AdminClient;

import java.util.Timer;
import java.util.TimerTask;

public class EPSImpl extends EPS {
	/**
	 * 系统日志文件目录
	 */
	private static final String EPS_SYSTEM_LOG_DIR = "../webapp/workspace/log/system";
	
	/**
	 * 获取EPS运行状态的时间间隔（单位：毫秒）
	 */
	private static final int EPS_STATUS_CHECKING_INTERVAL = 2000;
	
	/**
	 * 远程服务器操作
	 */
	private AdminClient adminClient;
	
	/**
	 * 服务器运行状态
	 */
	private boolean alive;
	
	/**
	 * 服务器日志
	 */
	private EPSLog epsLog = new EPSLogImpl(EPS_SYSTEM_LOG_DIR, System.getProperty("file.encoding", "UTF-8"));
	
	public EPSImpl () {
		this.adminClient = new AdminClient();
		this.alive = this.adminClient.isServerAlive();
		
		// 检查EPS状态
		Timer epsStatusChecker = new Timer(true);
		epsStatusChecker.schedule(new TimerTask(){
			@Override
			public void run() {
				boolean currentAlive = EPSImpl.this.adminClient.isServerAlive();
				if (currentAlive != EPSImpl.this.alive) {
					EPSImpl.this.alive = currentAlive;
					fireEPSStatusChanged(EPSImpl.this.alive);
				}
			}
		}, EPS_STATUS_CHECKING_INTERVAL, EPS_STATUS_CHECKING_INTERVAL);
	}
	
	public EPSLog getEPSLog() {
		return epsLog;
	}

	public String getStartupPage(){
		// Matches the port 8080 that start sets before launching Jetty.
		return "http://127.0.0.1:8080";
	}
	
	public String getOfflineString(){
		return "<H4>EPS服务已停止，请启动服务。</H4>";
	}

	/**
	 * 查询EPS状态
	 */
	public boolean isAlive(){
		return this.alive;
	}

	/**
	 * 启动EPS
	 */
	public void start() {
		Thread t = new Thread() {
			public void run() {
				// 初始化系统参数
				this.initSystemProperty();

				try {
					JettyStarter.main(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			private void initSystemProperty(){
				// 设置服务器端口
				System.setProperty("jetty.port", "8080");
				
				System.setProperty("jmagick.systemclassloader", "no");
				System.setProperty("dynagroovy", "true");
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 停止EPS
	 */
	public void stop() {
		this.adminClient.shutdownServer();
	}
}
