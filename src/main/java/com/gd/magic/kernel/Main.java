/*
 * Entry point that hands its arguments unchanged to JettyStarter.main and returns when that call
 * returns.
 */
package com.gd.magic.kernel;

import com.gd.magic.JettyStarter;

/*
 * 服务器启动入口(Starter的默认magicmain)
 */

public class Main
{
	public static void main( String[] args ) throws Exception
	{
		JettyStarter.main( args );
	}
}
