/*
 * Applies two-key triple DES to a byte message. The seed is forced to 16 bytes and split into
 * halves k1 and k2, and encryption runs DES encrypt with k1, decrypt with k2, then encrypt with
 * k1.
 */
package com.gd.magic.encrypt;

import com.gd.magic.util.ByteArrayUtil;

/**
 * Des算法3次加密
 * 密钥长度必须是128位长(16字节)
 */

public class TriDes
{
	public static byte[] decrypt( byte[] seed, byte[] bmessage )
	{
		seed = ByteArrayUtil.forceLength( seed, 16 );
		byte[] k1 = new byte[8];
		byte[] k2 = new byte[8];
		System.arraycopy( seed, 0, k1, 0, 8 );
		System.arraycopy( seed, 8, k2, 0, 8 );

		// Decryption undoes each encryption step in reverse order, so the same seed restores the
		// message.
		bmessage = Des.decrypt( k1, bmessage );
		bmessage = Des.encrypt( k2, bmessage );
		bmessage = Des.decrypt( k1, bmessage );
		return bmessage;
	}

	public static byte[] encrypt( byte[] seed, byte[] bmessage )
	{
		seed = ByteArrayUtil.forceLength( seed, 16 );
		byte[] k1 = new byte[8];
		byte[] k2 = new byte[8];
		System.arraycopy( seed, 0, k1, 0, 8 );
		System.arraycopy( seed, 8, k2, 0, 8 );

		bmessage = Des.encrypt( k1, bmessage );
		bmessage = Des.decrypt( k2, bmessage );
		bmessage = Des.encrypt( k1, bmessage );
		return bmessage;
	}
}
