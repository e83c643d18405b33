/*
 * One JFace action class serves both start and stop; mode selects which, and it also indexes
 * taskNames for the labels. Running it calls the service's start or stop inside a modal progress
 * dialog on a worker thread. It then polls isAlive every 100 ms for up to 30 s until the state
 * matches the mode, and a timeout is reported in an error dialog. As a status listener it updates
 * its enabled state on the UI thread.
 */
package com.gd.magic.console;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 启动和停止功能Action
 */
public class EPSStartAndStopAction extends Action implements EPSStatusListener {
	public final static int MODE_START = 0;
	public final static int MODE_STOP = 1;

	/**
	 * 任务名称
	 */
	private final static String[] taskNames = {"启动","停止"};
	
	/**
	 * 任务完成超时时间（单位：毫秒）
	 */
	private final static int TIMEOUT_MS = 30000;
	
	/**
	 * 任务完成进度检查间隔（单位：毫秒）
	 */
	private final static int PROGRESS_MS = 100;
	
	/**
	 * 所属主界面
	 */
	private EPSConsoleView view;

	/**
	 * 被管理的EPS服务
	 */
	private EPS eps;

	/**
	 * 相关启动和停止模式
	 * 
	 * MODE_START	启动模式
	 * MODE_STOP	停止模式
	 */
	private int mode;
	
	public EPSStartAndStopAction(EPSConsoleView view, EPS eps, int mode) {
		this.view = view;
		this.eps = eps;
		this.mode = mode;
		
		// 设置显示内容
		this.setText(taskNames[mode]);
		this.setToolTipText(taskNames[mode]);
		
		// 根据状态设置菜单显示
		// Start is enabled only while stopped, stop only while running.
		this.setEnabled(this.eps.isAlive() == (mode == MODE_STOP));
	}

	/**
	 * 按键点击事件处理
	 */
	public void run() {
		try
		{
			// Nothing to do when the service is already in the target state, e.g. start while
			// alive.
			if (this.eps.isAlive() == (this.mode == MODE_START)) return;
		
			//
			// Create the progress dialog
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(view.getShell()){
				@Override
				protected void configureShell(Shell shell)
				{
					super.configureShell(shell);
					shell.setText(taskNames[mode] + "EPS服务");
				}
			};
	
			//
			// Start the EPS Server or stop the EPS Server
			dialog.run(true, false, new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException
				{
					monitor.beginTask("正在" + taskNames[mode] + "EPS服务", IProgressMonitor.UNKNOWN);
					
					//
					// Start the EPS Server or stop the EPS Server
					if (mode == MODE_START) {
						eps.start();
					}
					else {
						eps.stop();
					}
					
					// Up to 30000 ms in 100 ms steps, about 300 checks; the dialog is run
					// non-cancelable, so isCanceled normally stays false.
					int total = 0;
					while (total < TIMEOUT_MS && !monitor.isCanceled())
					{
						Thread.sleep(PROGRESS_MS);
						if (eps.isAlive() == (mode == MODE_START))
						{
							monitor.done();
							return;
						}
						total += PROGRESS_MS;
					}
					
					//
					// Throw timeout exception
					throw new InterruptedException(taskNames[mode] + "EPS服务超时");
				}
			});
		}
		catch (Exception e)
		{
			// Any failure, including the timeout, is shown as an error dialog with the exception's
			// message.
			MessageDialog.openError(view.getShell(), "错误", e.getMessage());
		}
	}
	
	public void statusChanged(boolean alive) {
		Display display = this.view.getDisplay();
		if (display == null || display.isDisposed()) return;
		
		display.asyncExec(new Runnable(){
			public void run() {
				// Recomputes from the service's current state rather than from the alive argument.
				setEnabled(eps.isAlive() == (mode == MODE_STOP));
			}
		 });
	}
}
