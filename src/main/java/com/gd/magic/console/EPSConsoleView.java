/*
 * Shows a JFace window that manages an EPS service, with a cool bar and File menu holding the
 * start and exit actions. Its three tabs hold a browser showing the startup page or offline text,
 * a read-only log view and a system-property dump. The window registers itself and the start
 * action as status listeners and itself as a log listener; their callbacks come from timer threads
 * and are moved to the UI thread with display.asyncExec. Building the contents starts the service,
 * and close drops all listeners and runs the stop action before closing.
 */
package com.gd.magic.console;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EPSConsoleView extends ApplicationWindow implements EPSStatusListener, EPSLogListener {
	/**
	 * 被管理的EPS服务
	 */
	private EPS eps;
	
	/**
	 * UI线程显示
	 */
	private Display display;
	
	/**
	 * 主面板浏览器控件
	 */
	private Browser browser;
    
    /**
     * Read-only log tab; logChanged replaces its whole text on each update.
     */
    private Text logText;
    
    /**
     * Editable text filled once with getJavaInfo output when the contents are built.
     */
    private Text javaInfoText;
	
	/**
	 * 启动操作Action
	 */
	private Action startAction;
	
	/**
	 * 停止操作Action
	 */
	private Action stopAction;
	
	/**
	 * 退出操作Action
	 */
	private Action exitAction;
	
	/**
	 * Create the application window
	 */
	public EPSConsoleView(EPS eps)
	{
		super(null);
		
		this.eps = eps;
		
		// Actions must exist first, because addCoolBar and addMenuBar build their managers at once
		// from startAction and exitAction.
		createActions();
		addCoolBar(SWT.FLAT);
		addMenuBar();
		addStatusLine();
	}

	/**
	 * Create contents of the application window
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout());
		
		CTabFolder tabFolder = new CTabFolder(container, SWT.NONE);

		CTabItem operationTabItem = new CTabItem(tabFolder, SWT.NONE);
		operationTabItem.setText("系统操作");

		Composite operationComposite = new Composite(tabFolder, SWT.NONE);
		operationComposite.setLayout(new FillLayout());
		operationTabItem.setControl(operationComposite);
		tabFolder.setSelection(operationTabItem);
		
		browser = new Browser(operationComposite, SWT.NONE);

		CTabItem logTabItem = new CTabItem(tabFolder, SWT.NONE);
		logTabItem.setText("系统日志");

		Composite logComposite = new Composite(tabFolder, SWT.NONE);
		logComposite.setLayout(new FillLayout());
		logTabItem.setControl(logComposite);

        logText = new Text(logComposite, SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
        
        CTabItem javaInfoTabItem = new CTabItem(tabFolder, SWT.NONE);
        javaInfoTabItem.setText("Java Info");
        
        Composite javaInfoComposite = new Composite(tabFolder, SWT.NONE);
        javaInfoComposite.setLayout(new FillLayout());
        javaInfoTabItem.setControl(javaInfoComposite);
        
        javaInfoText = new Text(javaInfoComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		// Captured on the UI thread before the service is started, so status and log callbacks
		// that arrive before this point return early because display is null.
		display = Display.getCurrent();
        
        javaInfoText.setText(getJavaInfo());
		//
		// start the EPS service
		startAction.run();
		// Runs after startAction.run has waited in its progress dialog, so the first page and
		// status line reflect whether the service came up; later changes arrive through
		// statusChanged.
		updateBrowserContent();
		updateStatusLine();

		return container;
	}

	/**
	 * Create the actions
	 */
	private void createActions()
	{
		//
		// Create the start action
		startAction = new EPSStartAndStopAction(this, this.eps,
				EPSStartAndStopAction.MODE_START);

		//
		// Create the stop action
		stopAction = new EPSStartAndStopAction(this, this.eps,
				EPSStartAndStopAction.MODE_STOP);
		
		//
		// Create the exit action
		exitAction = new Action("退出\tCtrl+X") {
			@Override
			public void run()
			{
				// Exit goes through the overridden close, so it also stops the service.
				close();
			}
		};
		
		//
		// add EPS状态改变事件监听器
		this.eps.addEPSStatusListener(this);
		// The start action listens as well so its enabled state follows the service; the stop
		// action is only run from close.
		this.eps.addEPSStatusListener((EPSStartAndStopAction) startAction);
		
		//
		// add EPS 日志信息变更事件监听器
		this.eps.getEPSLog().addEPSLogListener(this);
	}
	
	/**
	 * Create the menu manager
	 * @return the menu manager
	 */
	@Override
	protected MenuManager createMenuManager()
	{
		MenuManager menuManager = new MenuManager();
		MenuManager serverMenu = new MenuManager("文件(&F)");
		menuManager.add(serverMenu);
		serverMenu.add(startAction);
		serverMenu.add(exitAction);

		return menuManager;
	}

	/**
	 * Create the coolbar manager
	 * @return the coolbar manager
	 */
	@Override
	protected CoolBarManager createCoolBarManager(int style)
	{
		CoolBarManager coolBarManager = new CoolBarManager(style);
		// A cool bar shows tool bars, not bare actions.
		ToolBarManager toolBarManager = new ToolBarManager(style);
		toolBarManager.add(startAction);
		toolBarManager.add(exitAction);
		coolBarManager.add(toolBarManager);

		return coolBarManager;
	}

	/**
	 * Create the status line manager
	 * @return the status line manager
	 */
	@Override
	protected StatusLineManager createStatusLineManager()
	{
		return new StatusLineManager();
	}

	/**
	 * Launch the application
	 * @param args
	 */
	public static void main(String args[])
	{
		try
		{
			EPS eps = new EPSImpl();
			EPSConsoleView window = new EPSConsoleView(eps);
			window.setBlockOnOpen(true);
			window.open();
			// With setBlockOnOpen(true), open returns only after the window has closed, so the
			// display is disposed after the event loop ends.
			Display.getCurrent().dispose();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Configure the shell
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("EPS console");
		newShell.setMaximized(true);
	}

	/**
	 * Return the initial size of the window
	 */
	@Override
	protected Point getInitialSize()
	{
		// Only the restored size; configureShell opens the shell maximized.
		return new Point(640, 480);
	}
	
	/**
	 * EPSStartAndStopAction reads this to post its enablement updates; it is null until
	 * createContents runs.
	 */
	public Display getDisplay()
	{
		return display;
	}

	public void setDisplay(Display display)
	{
		this.display = display;
	}
	
	/**
	 * 根据EPS状态更新浏览器内容
	 */
	private void updateBrowserContent(){ 
		/**
		 * 如果EPS服务正在运行，显示启动后系统页面
         */
		if (this.eps.isAlive()) {
			// For EPSImpl this is the local port 8080 that start sets for Jetty.
			this.browser.setUrl(this.eps.getStartupPage());
		} 
        /**
		 * 如果EPS服务已经停止，显示停止后页面提示内容
         */
        else {
			// The offline string is HTML rendered directly, with no URL.
			this.browser.setText(this.eps.getOfflineString());
		}
	}
	
	/**
	 * 根据EPS状态更新状态栏
	 */
	private void updateStatusLine(){
		this.setStatus(this.eps.isAlive() ? "EPS服务运行中" : "EPS服务已停止"); 
	}

	/**
	 * EPS状态改变通知
	 */
	public void statusChanged(final boolean alive) {
		// Called on the status timer thread; the widget work is deferred to the UI thread and
		// skipped when the UI is not built yet or is already disposed.
		if (display == null || display.isDisposed()) return;
		
		this.display.asyncExec(new Runnable() {
			public void run() {
				// 更新状态栏
				updateStatusLine();
				
				// 更新浏览器内容
				if (browser != null && !browser.isDisposed()) {
					// The window may close between posting and running, so the browser is checked
					// again here.
					updateBrowserContent();	
				}
			}
		 });
	}
	
	/**
	 * EPS日志变动通知
	 */
	public void logChanged(final String log) {
		if (display == null || display.isDisposed()) return;
		
		this.display.asyncExec(new Runnable() {
			public void run() {
				// Same disposal check as statusChanged, done on the UI thread just before touching
				// the widget.
				if (logText == null || logText.isDisposed()) 
					return;
				logText.setText(log);
				// Setting the top index to the line count scrolls to the newest lines of the full
				// buffer.
				logText.setTopIndex(logText.getLineCount());
			}
		 });
	}
	
	private String getJavaInfo(){
		StringBuilder sb = new StringBuilder();
		
		Properties properties = System.getProperties();
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String val = (String)properties.get(key);
			// Values longer than 40 characters are cut to 37 plus "...", so a 50-character value
			// shows as 40 characters.
			if (val.length() > 40)
				val = val.substring(0, 37) + "...";
			sb.append(key).append("=").append(val).append("\n");
		}
		return sb.toString();
	}
	
    @Override
    public boolean close(){
    	// Listeners are removed first so later status and log callbacks no longer reach this
    	// window.
    	this.eps.removeAllEPSStatusListener();
    	this.eps.getEPSLog().removeAllEPSLogListener();
    	
    	//
    	// 停止EPS服务
    	this.stopAction.run();
    	
    	// The stop action has already run while the shell still existed to parent its progress
    	// dialog; it returns at once if the service is already down.
    	return super.close();
    }
}
