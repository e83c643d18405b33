/*
 * Sends one admin command to a server on this machine at port 9998 and reads back a one-line
 * reply. Each call opens a new socket and writes "ip,token,command", with the token taken from
 * ServerUtil.calcToken over the local IP. It then closes everything. isServerAlive counts only an
 * exact "ok" reply as alive.
 */
package com.gd.magic.kernel;

import com.gd.magic.util.SocketUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

/*
 * 管理Socket客户端
 */

public class AdminClient
{
	/**
	 * 获得服务器的socket接口，以期发送消息
	 */
	private Socket createSocket() throws IOException
	{
		Socket socket = SocketUtil.createSocket( "localhost", 9998, 5000 );
		// Each read waits at most 5000 ms, so a server that accepts but never answers makes
		// readLine throw an IOException instead of blocking.
		socket.setSoTimeout( 5000 );
		return socket;
	}

	/**
	 * 探测服务器是否已经启动
	 */
	public boolean isServerAlive()
	{
		String res = sendToServer( ServerUtil.CMD_HEARTBEAT );
		// A failed send returns null, which also gives false here.
		return ServerUtil.REPLY_OK.equals( res );
	}

	/**
	 * 关闭服务器
	 */
	public void shutdownServer()
	{
		sendToServer( ServerUtil.CMD_SHUTDOWN );
	}

	/**
	 * 只有本机能够发送消息给服务端,并且发送的命令都是以换行结束(\n)
	 */
	@SuppressWarnings("resource")
	private String sendToServer( String cmd )
	{
		Socket socket = null;
		BufferedReader br = null;
		PrintStream ps = null;
		try
		{
			socket = createSocket();
			ps = new PrintStream( socket.getOutputStream() );
			br = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
			// 消息格式：本机IP,口令,命令
			String localIp = InetAddress.getLocalHost().getHostAddress();
			ps.println( localIp + "," + ServerUtil.calcToken( localIp ) + "," + cmd );
			return br.readLine();
		}
		catch( IOException e )
		{
			System.out.println( "error : " + e.toString() );
		}
		finally
		{
			if( ps != null )
			{
				try
				{
					ps.close();
				}
				catch( Exception e )
				{}
			}
			if( br != null )
			{
				try
				{
					br.close();
				}
				catch( Exception e )
				{}
			}
			if( socket != null )
			{
				try
				{
					socket.close();
				}
				catch( Exception e )
				{}
			}
		}
		// Reached only after a caught IOException, so callers get null on any connection or I/O
		// failure.
		return null;
	}
}
