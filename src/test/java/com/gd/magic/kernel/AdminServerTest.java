/*
 * Starts the full server through Starter.main, then checks over the admin socket that the server
 * answers, ignores a message with a wrong token and stops on a shutdown command.
 */
package com.gd.magic.kernel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.gd.magic.Starter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;

public class AdminServerTest
{
	@Test
	public void starterServerAnswersAdminAndStopsOnShutdown() throws Exception
	{
		System.setProperty( "jetty.port", "8080" );
		// Starter.main blocks while the server runs, so it gets its own thread, which join later
		// waits for.
		Thread starter = new Thread()
		{
			public void run()
			{
				try
				{
					Starter.main( new String[0] );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		};
		starter.start();
		AdminClient client = new AdminClient();
		for( int i = 0; i < 300 && !client.isServerAlive(); i++ )
		{
			Thread.sleep( 100 );
		}
		assertTrue( client.isServerAlive() );

		// 口令错误的消息得不到回复
		Socket socket = new Socket( "localhost", 9998 );
		new PrintStream( socket.getOutputStream(), true ).println( InetAddress.getLocalHost().getHostAddress() + ",0123456789ABCDEF," + ServerUtil.CMD_HEARTBEAT );
		// AdminServer closes the connection without replying, so readLine gets null rather than
		// the OK reply.
		assertNotEquals( ServerUtil.REPLY_OK, new BufferedReader( new InputStreamReader( socket.getInputStream() ) ).readLine() );
		socket.close();

		client.shutdownServer();
		starter.join( 30000 );
		assertFalse( starter.isAlive() );
		assertFalse( client.isServerAlive() );
	}
}
