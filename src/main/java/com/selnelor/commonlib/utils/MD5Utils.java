/*
 * Two ways to get the lowercase 32-character hex MD5 of a string's bytes in the platform default
 * charset. md5 goes through BigInteger and throws if MD5 is unavailable. MD5 maps each digest byte
 * to two hex digits and returns null on any exception.
 */
package com.selnelor.commonlib.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    public static String md5(String text) {

        MessageDigest digest;
        String md5 = "";
        try {
            digest = MessageDigest.getInstance("md5");
            byte[] result = digest.digest(text.getBytes());
            // Signum 1 reads the digest as unsigned, but toString(16) drops leading zeros, hence
            // the padding loop: a digest starting with byte 0x0a prints 31 digits and gets one '0'
            // prepended.
            BigInteger big = new BigInteger(1, result);
            md5 = big.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        return md5;

    }

    public static final String MD5(String source) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = source.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // For byte 0xA5 (-91), widening gives 0xFFFFFFA5; >>> 4 then & 0xf leaves 0xA,
                // giving 'a', and the low nibble 5 gives '5'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            String s = new String(str);
            for (int i = 0; i < 32 - s.length(); i++) {
                s = "0" + s;
            }
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
