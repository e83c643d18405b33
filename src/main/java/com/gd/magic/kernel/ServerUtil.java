/*
 * Holds the command and reply strings shared by the admin client and server. It builds the admin
 * token by triple-DES encrypting an IP's bytes under a fixed key and hex-encoding the result.
 */
package com.gd.magic.kernel;

import com.gd.magic.MagicException;
import com.gd.magic.encrypt.TriDes;
import com.gd.magic.util.StringUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

/*
 * 服务端管理客户端共用常量
 */

public class ServerUtil
{
	// 通信密钥
	private static final byte[] KEY = StringUtil.hexStrToBytes( "00000000000000" );

	// 服务器端命令
	public static final String CMD_HEARTBEAT = "heartbeat";	// 探测服务器是否已经启动
	public static final String CMD_SHUTDOWN = "shutdown";	// 关闭服务器
	public static final String REPLY_OK = "ok";	// 回复

	/*
	 *  本机生成口令
	 */
	static String calcToken()
	{
		try
		{
			// Uses this host's own address, so the token matches the one a client on the same
			// machine sends.
			return calcToken( InetAddress.getLocalHost().getHostAddress() );
		}
		catch( UnknownHostException e )
		{
			throw new MagicException( e );
		}
	}

	/*
	 * 生成管理用的口令(校验客户端身份)
	 */
	static String calcToken( String ip )
	{
		return StringUtil.bytesToHexStr( TriDes.encrypt( KEY, ip.getBytes() ) );
	}
}
