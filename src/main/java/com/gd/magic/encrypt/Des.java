/*
 * Encrypts or decrypts with single DES in ECB mode without JCE padding. Both directions go through
 * crypt, which first lengthens the data to whole 8-byte blocks, builds a new Cipher for each call
 * and wraps any JCE failure in the unchecked MagicException.
 */
package com.gd.magic.encrypt;

import com.gd.magic.MagicException;
import com.gd.magic.util.ByteArrayUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES算法(ECB模式), 密钥8字节
 * 数据右边补0到8字节的整数倍, 解密返回整块数据
 */

public class Des
{
	public static byte[] encrypt( byte[] key, byte[] data )
	{
		return crypt( Cipher.ENCRYPT_MODE, key, data );
	}

	public static byte[] decrypt( byte[] key, byte[] data )
	{
		return crypt( Cipher.DECRYPT_MODE, key, data );
	}

	private static byte[] crypt( int mode, byte[] key, byte[] data )
	{
		// Rounds the length up to a multiple of 8: 13 bytes become 16, and 16 stay 16.
		data = ByteArrayUtil.forceLength( data, ( data.length + 7 ) / 8 * 8 );
		try
		{
			Cipher cipher = Cipher.getInstance( "DES/ECB/NoPadding" );
			cipher.init( mode, SecretKeyFactory.getInstance( "DES" ).generateSecret( new DESKeySpec( key ) ) );
			return cipher.doFinal( data );
		}
		catch( Exception e )
		{
			throw new MagicException( e );
		}
	}
}
