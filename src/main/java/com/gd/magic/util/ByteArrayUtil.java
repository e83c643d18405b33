/*
 * Static helpers that pad or truncate byte arrays to a fixed length and compare two arrays byte by
 * byte; the front-padding overload delegates to the tail-padding one when front is false.
 */
package com.gd.magic.util;

/**
 * 字节数组工具类
 * 
 */
public abstract class ByteArrayUtil {

    /**
     * 补足长度，不足时右边补0，超出时截断尾部
     * 
     * @param b
     * @param length
     * @return
     */
    public static byte[] forceLength(byte[] b, int length) {
        // When the length already matches, the input array itself is returned rather than a copy,
        // so writes to the result also change b.
        if (b.length == length) {
            return b;
        } else {
            byte[] result = new byte[length];
            if (b.length < length) {
                // Unfilled bytes keep the zero that new arrays start with, e.g. [1,2] forced to
                // length 4 gives [1,2,0,0].
                System.arraycopy(b, 0, result, 0, b.length);
            } else {
                // cut
                System.arraycopy(b, 0, result, 0, length);
            }
            return result;
        }
    }

    /**
     * 补足长度，front为true时左边补0，超出时截断头部
     * 
     * @param b
     * @param length
     * @param front
     * @return
     */
    public static byte[] forceLength(byte[] b, int length, boolean front) {
        if (!front) {
            return ByteArrayUtil.forceLength(b, length);
        }
        if (b.length == length) {
            return b;
        }

        byte[] result = new byte[length];
        if (b.length < length) {

            // Copying into the right end pads on the left, so [1,2] to length 4 gives [0,0,1,2];
            // the longer case keeps the last length bytes.
            System.arraycopy(b, 0, result, length - b.length, b.length);
        } else {
            // cut
            System.arraycopy(b, b.length - length, result, 0, length);
        }
        return result;
    }

    /**
     * 比较2个字节数组是否相等
     * 
     * @param b1
     * @param b2
     * @return
     */
    public static boolean isEqual(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            return false;
        }
        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

}
