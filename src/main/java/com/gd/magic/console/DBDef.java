/*
 * Holds the MySQL server connection settings as a mutable bean: address, port, user name and
 * password, each with a getter and setter that do no checks; port stays 0 until it is set.
 */
package com.gd.magic.console;

/**
 * MySQL服务器连接设置
 */
public class DBDef {
	/**
	 * 服务器地址
	 */
	private String add;
	
	/**
	 * 服务器端口
	 */
	private int port;
	
	/**
	 * 用户名
	 */
	private String userName;
	
	/**
	 * 密码
	 */
	private String password;

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
