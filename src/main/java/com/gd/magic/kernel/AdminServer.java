/*
 * Runs an admin socket beside the webapp. contextInitialized takes the Jetty Server that hosts the
 * current context, opens the listening socket and starts a daemon thread that serves one
 * connection at a time through handle. contextDestroyed closes the socket, which ends that loop,
 * and a shutdown command stops the shared Server.
 */
package com.gd.magic.kernel;

import com.gd.magic.MagicException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.ContextHandler;

/*
 * 管理Socket服务端，随webapp启动和停止
 */

public class AdminServer implements ServletContextListener
{
	private ServerSocket serverSocket;

	// 承载本webapp的Jetty服务器
	private Server server;

	public void contextInitialized( ServletContextEvent event )
	{
		server = ContextHandler.getCurrentContext().getContextHandler().getServer();
		try
		{
			// If the port is already taken, the IOException surfaces as MagicException and no
			// accept thread starts.
			serverSocket = new ServerSocket( 9998 );
		}
		catch( IOException e )
		{
			throw new MagicException( e );
		}
		Thread t = new Thread( "AdminServer" )
		{
			public void run()
			{
				while( !serverSocket.isClosed() )
				{
					try
					{
						// Closing the socket from contextDestroyed makes a blocked accept throw;
						// the exception is swallowed, and the isClosed check then ends the loop.
						Socket socket = serverSocket.accept();
						try
						{
							handle( socket );
						}
						finally
						{
							socket.close();
						}
					}
					catch( IOException e )
					{}
				}
			}
		};
		t.setDaemon( true );
		t.start();
	}

	public void contextDestroyed( ServletContextEvent event )
	{
		try
		{
			serverSocket.close();
		}
		catch( IOException e )
		{}
	}

	/**
	 * 处理一条消息：本机IP,口令,命令
	 */
	private void handle( Socket socket ) throws IOException
	{
		BufferedReader br = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
		PrintStream ps = new PrintStream( socket.getOutputStream() );
		String line = br.readLine();
		// split drops trailing empty fields, so "a,b," gives two fields; such lines, like a null
		// line, are rejected with no reply.
		String[] msg = line == null ? new String[0] : line.split( "," );
		if( msg.length != 3 || !msg[0].equals( InetAddress.getLocalHost().getHostAddress() )
				|| !msg[1].equals( ServerUtil.calcToken() ) )
		{
			return;
		}
		if( ServerUtil.CMD_HEARTBEAT.equals( msg[2] ) )
		{
			ps.println( ServerUtil.REPLY_OK );
		}
		else if( ServerUtil.CMD_SHUTDOWN.equals( msg[2] ) )
		{
			// The stop runs on its own thread so that handle can return and the socket can close
			// without waiting for the server to stop.
			ps.println( ServerUtil.REPLY_OK );
			// 在另一线程中停止服务器，JettyStarter.main随之返回
			new Thread( "AdminServer-shutdown" )
			{
				public void run()
				{
					try
					{
						server.stop();
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
		ps.flush();
	}
}
