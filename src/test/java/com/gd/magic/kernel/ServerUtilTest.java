/*
 * Checks ServerUtil.calcToken(String) against a fixed expected result for one 8-byte block. It
 * also checks that the token for a longer address decrypts with TriDes back to the padded address.
 */
package com.gd.magic.kernel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.gd.magic.encrypt.TriDes;
import com.gd.magic.util.ByteArrayUtil;
import com.gd.magic.util.StringUtil;

import org.junit.Test;

public class ServerUtilTest
{
	@Test
	public void tokenIsTriDesOfTheIpUnderTheZeroKey()
	{
		// 全0密钥加密全0数据块的DES标准结果
		assertEquals( "8CA64DE9C1B123A7", ServerUtil.calcToken( new String( new byte[8] ) ) );

		// 9字节的IP补0到16字节，解密后得到补0的原文
		byte[] token = StringUtil.hexStrToBytes( ServerUtil.calcToken( "127.0.0.1" ) );
		// hexStrToBytes turns the 32 hex characters into 16 bytes, which is two full blocks.
		assertEquals( 16, token.length );
		assertArrayEquals( ByteArrayUtil.forceLength( "127.0.0.1".getBytes(), 16 ), TriDes.decrypt( new byte[16], token ) );
	}
}
