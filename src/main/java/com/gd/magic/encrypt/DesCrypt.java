package com.gd.magic.encrypt;

/**
 * DES算法
 */

interface DesCrypt
{
	/**
	 * ECB模式算法
	 */
	void ecb_encrypt( byte[] plainText, int x, byte[] cipherText, int y, boolean encrypt );

	/**
	 * CBC模式算法
	 */
	void cbc_encrypt( byte[] plainText, int x, int length, byte[] cipherText, int y, byte[] iv, boolean encrypt );

	/**
	 * CFB 模式算法
	 */
	void cfb64_encrypt( byte[] in, int x, int length, byte[] out, int y, byte[] iv, int[] num, boolean encrypt );

	/**
	 * OFB模式算法
	 */
	void ofb64_encrypt( byte[] in, int in_offset, int length, byte[] out, int out_offset, byte[] iv, int[] num );
}
