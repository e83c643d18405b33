/*
 * Builds a setup window where the user enters a MySQL host, port, user name and password, and then
 * runs database setup off the UI thread while printed output is shown in a text area. main swaps
 * System.out for a StdOutTeeStream and registers the window with it as a StdOutListener. The Start
 * button calls setupDb, which validates input through getDBdef, disables the inputs and starts a
 * worker that runs SetupDBModel and re-enables them when done. The widget fields and the display
 * captured in createContents are shared between the UI thread, the worker and newStdOut.
 */
package com.gd.magic.setup;

import com.gd.magic.console.DBDef;
import com.gd.magic.console.StdOutListener;
import com.gd.magic.console.StdOutTeeStream;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as both the JFace window and the listener that receives output text from the stream
 * installed in main.
 */
public class SetupDBView extends ApplicationWindow implements StdOutListener {
	private Text textPort;
	private Text textAdd;
	private Button buttonStart;
	private Text textStdOut;
	private Text textPassword;
	private Text textUserName;
	/**
	 * Set in createContents and null before then, so newStdOut and the worker both check it before
	 * scheduling UI work.
	 */
	private Display display;

	/**
	 * Create the application window.
	 */
	public SetupDBView() {
		// A null parent makes this a top-level shell.
		super(null);
		createActions();
		// These calls only request the bars; JFace builds them through the create*Manager
		// overrides below when the shell is created.
		addToolBar(SWT.FLAT | SWT.WRAP);
		addMenuBar();
		addStatusLine();
	}

	/**
	 * Create contents of the application window.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());

		Group groupRoot = new Group(container, SWT.NONE);
		groupRoot.setText("MySQL root账户");
		FormData fd_groupRoot = new FormData();
		// Offset 0 with 120 pins the bottom 120 pixels from the top, while the right attachment of
		// 100 with -12 follows the window's right edge minus 12.
		fd_groupRoot.bottom = new FormAttachment(0, 120);
		fd_groupRoot.left = new FormAttachment(0, 10);
		fd_groupRoot.right = new FormAttachment(100, -12);
		fd_groupRoot.top = new FormAttachment(0, 10);
		groupRoot.setLayoutData(fd_groupRoot);
		groupRoot.setLayout(new FormLayout());

		Label labelAdd = new Label(groupRoot, SWT.NONE);
		FormData fd_labelAdd = new FormData();
		fd_labelAdd.left = new FormAttachment(0, 18);
		fd_labelAdd.top = new FormAttachment(0, 12);
		fd_labelAdd.bottom = new FormAttachment(0, 27);
		labelAdd.setLayoutData(fd_labelAdd);
		labelAdd.setText("地    址:");

		textAdd = new Text(groupRoot, SWT.BORDER);
		// Every input except the button selects its whole content on focus, so typing replaces the
		// old value.
		textAdd.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				textFocusGained(e);
			}
		});
		textAdd.setTextLimit(64);
		FormData fd_textAdd = new FormData();
		fd_textAdd.bottom = new FormAttachment(0, 28);
		fd_textAdd.top = new FormAttachment(0, 10);
		fd_textAdd.right = new FormAttachment(0, 198);
		fd_textAdd.left = new FormAttachment(0, 68);
		textAdd.setLayoutData(fd_textAdd);
		textAdd.setText("localhost");

		Label labelPort = new Label(groupRoot, SWT.NONE);
		FormData fd_labelPort = new FormData();
		fd_labelPort.bottom = new FormAttachment(0, 26);
		fd_labelPort.top = new FormAttachment(0, 12);
		fd_labelPort.right = new FormAttachment(0, 245);
		fd_labelPort.left = new FormAttachment(0, 210);
		labelPort.setLayoutData(fd_labelPort);
		labelPort.setText("端口:");

		textPort = new Text(groupRoot, SWT.BORDER);
		textPort.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				textFocusGained(e);
			}
		});
		textPort.setTextLimit(64);
		FormData fd_textPort = new FormData();
		fd_textPort.right = new FormAttachment(0, 315);
		// Top and bottom follow textAdd's top, which keeps this field on the same row and 18
		// pixels tall; left sits 5 pixels after the port label.
		fd_textPort.bottom = new FormAttachment(textAdd, 18, SWT.TOP);
		fd_textPort.top = new FormAttachment(textAdd, 0, SWT.TOP);
		fd_textPort.left = new FormAttachment(labelPort, 5, SWT.RIGHT);
		textPort.setLayoutData(fd_textPort);
		textPort.setText("3306");

		Label labelUserName = new Label(groupRoot, SWT.NONE);
		FormData fd_labelUserName = new FormData();
		fd_labelUserName.left = new FormAttachment(0, 18);
		fd_labelUserName.top = new FormAttachment(0, 39);
		fd_labelUserName.bottom = new FormAttachment(0, 54);
		fd_labelUserName.right = new FormAttachment(0, 63);
		labelUserName.setLayoutData(fd_labelUserName);
		labelUserName.setText("用户名:");

		textUserName = new Text(groupRoot, SWT.BORDER);
		textUserName.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				textFocusGained(e);
			}
		});
		textUserName.setTextLimit(64);
		textUserName.setText("root");
		FormData fd_textUserName = new FormData();
		fd_textUserName.bottom = new FormAttachment(0, 55);
		fd_textUserName.top = new FormAttachment(0, 37);
		fd_textUserName.right = new FormAttachment(0, 148);
		fd_textUserName.left = new FormAttachment(0, 68);
		textUserName.setLayoutData(fd_textUserName);

		Label labelPassword = new Label(groupRoot, SWT.NONE);
		FormData fd_labelPassword = new FormData();
		fd_labelPassword.left = new FormAttachment(0, 18);
		fd_labelPassword.top = new FormAttachment(0, 66);
		fd_labelPassword.bottom = new FormAttachment(0, 81);
		fd_labelPassword.right = new FormAttachment(0, 63);
		labelPassword.setLayoutData(fd_labelPassword);
		labelPassword.setText("密    码:");

		// SWT.PASSWORD masks the typed characters.
		textPassword = new Text(groupRoot, SWT.PASSWORD | SWT.BORDER);
		textPassword.setTextLimit(64);
		textPassword.setText("345678");
		textPassword.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				textFocusGained(e);
			}
		});
		FormData fd_textPassword = new FormData();
		fd_textPassword.bottom = new FormAttachment(0, 82);
		fd_textPassword.top = new FormAttachment(0, 64);
		fd_textPassword.right = new FormAttachment(0, 148);
		fd_textPassword.left = new FormAttachment(0, 68);
		textPassword.setLayoutData(fd_textPassword);

		buttonStart = new Button(groupRoot, SWT.NONE);
		buttonStart.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setupDb();
			}
		});
		FormData fd_buttonStart = new FormData();
		// The button's bottom lines up with the password field's bottom and it is 23 pixels tall;
		// its right edge matches the port field and it is 36 pixels wide.
		fd_buttonStart.top = new FormAttachment(textPassword, -23, SWT.BOTTOM);
		fd_buttonStart.bottom = new FormAttachment(textPassword, 0, SWT.BOTTOM);
		fd_buttonStart.left = new FormAttachment(textPort, -36, SWT.RIGHT);
		fd_buttonStart.right = new FormAttachment(textPort, 0, SWT.RIGHT);
		buttonStart.setLayoutData(fd_buttonStart);
		buttonStart.setText("开始");

		Group groupStdOut = new Group(container, SWT.NONE);
		groupStdOut.setText("系统输出");
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 5;
		fillLayout.marginHeight = 5;
		groupStdOut.setLayout(fillLayout);
		FormData fd_groupStdOut = new FormData();
		// The output group runs from 130 pixels down to 15 above the bottom and shares groupRoot's
		// left and right edges, so it grows with the window.
		fd_groupStdOut.top = new FormAttachment(0, 130);
		fd_groupStdOut.bottom = new FormAttachment(100, -15);
		fd_groupStdOut.right = new FormAttachment(groupRoot, 0, SWT.RIGHT);
		fd_groupStdOut.left = new FormAttachment(groupRoot, 0, SWT.LEFT);
		groupStdOut.setLayoutData(fd_groupStdOut);

		// newStdOut appends to this field.
		textStdOut = new Text(groupStdOut, SWT.BORDER | SWT.MULTI);
		// createContents runs on the UI thread, so getCurrent returns that thread's display; the
		// worker thread could not obtain it this way.
		display = Display.getCurrent();
		return container;
	}

	/**
	 * Create the actions.
	 */
	private void createActions() {
	}

	/**
	 * Create the menu manager.
	 * 
	 * @return the menu manager
	 */
	@Override
	protected MenuManager createMenuManager() {
		return new MenuManager("menu");
	}

	/**
	 * Create the toolbar manager.
	 * 
	 * @return the toolbar manager
	 */
	@Override
	protected ToolBarManager createToolBarManager(int style) {
		return new ToolBarManager(style);
	}

	/**
	 * Create the status line manager.
	 * 
	 * @return the status line manager
	 */
	@Override
	protected StatusLineManager createStatusLineManager() {
		StatusLineManager statusLineManager = new StatusLineManager();
		// Starts the status line with an empty message and no image.
		statusLineManager.setMessage(null, "");
		return statusLineManager;
	}

	/**
	 * Launch the application.
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			// System.out is replaced before the window exists, so output printed during setup goes
			// through the tee stream.
			StdOutTeeStream stdOutTee = new StdOutTeeStream(System.out);
			System.setOut(stdOutTee);
			SetupDBView window = new SetupDBView();
			stdOutTee.addStdOutListener(window);
			// With blocking on, open runs the event loop and returns only after the window closes;
			// the display is disposed after that.
			window.setBlockOnOpen(true);
			window.open();
			Display.getCurrent().dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("初始化数据库");
	}

	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(500, 375);
	}

	/**
	 * Selects from 0 to the text length; for "3306" that is 0 to 4, so the whole value is
	 * highlighted.
	 */
	private void textFocusGained(FocusEvent e) {
		Text text = (Text) e.widget;
		text.setSelection(0, text.getText().length());
	}

	/**
	 * Toggles all inputs and the button together; they stay disabled while a setup run is active,
	 * so a second run cannot start alongside it.
	 */
	private void setEnabled(boolean enabled) {
		textAdd.setEnabled(enabled);
		textPort.setEnabled(enabled);
		textUserName.setEnabled(enabled);
		textPassword.setEnabled(enabled);
		buttonStart.setEnabled(enabled);

	}

	/**
	 * Checks the fields in order and stops at the first problem with a warning dialog, returning
	 * null. For example, a port of "33a6" makes parseInt throw, shows the port warning and returns
	 * null.
	 */
	private DBDef getDBdef() {
		String add = textAdd.getText();
		if (add.length() == 0) {
			MessageDialog.openWarning(getShell(), "初始化数据库", "请输入MySQL服务器地址");
			return null;
		}

		String strPort = textPort.getText();
		if (strPort.length() == 0) {
			MessageDialog.openWarning(getShell(), "初始化数据库", "请输入MySQL服务器端口");
			return null;
		}

		int port = 0;
		try {
			port = Integer.parseInt(strPort);
		} catch (NumberFormatException e) {
			MessageDialog.openWarning(getShell(), "初始化数据库", "请输入正确MySQL服务器端口");
			return null;
		}

		String userName = textUserName.getText();
		if (userName.length() == 0) {
			MessageDialog.openWarning(getShell(), "初始化数据库", "请输入root账户的用户名");
			return null;
		}

		String password = textPassword.getText();
		if (password.length() == 0) {
			MessageDialog.openWarning(getShell(), "初始化数据库", "请输入root账户的密码");
			return null;
		}

		DBDef dbDef = new DBDef();
		dbDef.setAdd(add);
		dbDef.setPort(port);
		dbDef.setUserName(userName);
		dbDef.setPassword(password);
		return dbDef;
	}

	private void setupDb() {
		// A null result means the warning has already been shown, so there is nothing left to do.
		final DBDef dbDef = getDBdef();
		if (null == dbDef) {
			return;
		}

		setEnabled(false);
		// Clearing first means the start message printed next lands in an empty field; it arrives
		// through newStdOut via asyncExec, which runs after this handler.
		textStdOut.setText("");
		System.out.println("开始初始化数据库");

		// Setup runs on its own thread so the UI stays responsive. setupDB runs only when
		// createDBUserAndSchema returns true.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					SetupDBModel setupDBModel = new SetupDBModel();
					if (setupDBModel.createDBUserAndSchema(dbDef)) {
						setupDBModel.setupDB();
					}
				} finally {
					// The window may have closed while setup ran, which disposes the display.
					if (display != null && !display.isDisposed()) {
						display.asyncExec(new Runnable() {
							@Override
							public void run() {
								setEnabled(true);
							}
						});
					}
				}
			}
		};
		// As a daemon, the worker does not keep the JVM running after the window closes and main
		// returns.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void newStdOut(final String str) {
		if (display != null && !display.isDisposed()) {
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					if (textStdOut != null && !textStdOut.isDisposed()) {
						textStdOut.append(str);
					}
				}
			});
		}

	}

}
