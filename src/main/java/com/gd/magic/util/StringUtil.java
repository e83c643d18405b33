/*
 * Converts byte arrays to and from hexadecimal text, two characters per byte.
 */
package com.gd.magic.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 十六进制字符串转换为字节数组，每2个字符一个字节
     * 
     * @param hex
     * @return
     */
    public static byte[] hexStrToBytes(String hex) {
        // A trailing odd character is ignored: "ABC" gives one byte, 0xAB.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * 字节数组转换为大写十六进制字符串
     * 
     * @param b
     * @return
     */
    public static String bytesToHexStr(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Masking after the shift undoes sign extension: byte -1 shifts to -1, masks to 15 and
            // prints as F.
            sb.append(HEX[(x >> 4) & 0xF]).append(HEX[x & 0xF]);
        }
        return sb.toString();
    }
}
