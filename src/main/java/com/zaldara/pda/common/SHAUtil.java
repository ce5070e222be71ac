/*
 * sha1 returns the SHA-1 digest of the UTF-8 bytes of its input as lowercase hexadecimal.
 * SimpleSHA1 computes the 20-byte digest, and convertToHex turns it into 40 characters.
 */
package com.zaldara.pda.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 入口工具类：提供对外接口
 * 
 */
public class SHAUtil {

    public static String sha1(String data) throws Exception {
        return SimpleSHA1.SHA1(data);

    }

    private static class SimpleSHA1 {

        private static String convertToHex(byte[] data) {
            StringBuilder buf = new StringBuilder();
            for (byte b : data) {
                // Masking with 0x0F drops the sign bits that >>> brings in for negative bytes. For
                // example, byte 0xAF gives 0xA.
                int halfbyte = (b >>> 4) & 0x0F;
                int two_halfs = 0;
                // This loop always runs exactly twice, high nibble first and then low: 0xAF
                // becomes "af" and 0x3C becomes "3c".
                do {
                    buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                            : (char) ('a' + (halfbyte - 10)));
                    halfbyte = b & 0x0F;
                } while (two_halfs++ < 1);
            }
            return buf.toString();
        }

        public static String SHA1(String text) throws NoSuchAlgorithmException,
                UnsupportedEncodingException {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] textBytes = text.getBytes("UTF-8");
            md.update(textBytes, 0, textBytes.length);
            byte[] sha1hash = md.digest();
            return convertToHex(sha1hash);
        }
    }
}
