/*
 * Computes SHA-1 digests of strings or byte arrays and renders them as lowercase hexadecimal.
 * String overloads encode to UTF-8 and delegate to the byte-array versions. Failures are printed
 * and give a null digest, which toHex passes on as null.
 */
package com.solvero.appbase.util.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {
    /**
     * @param data 需要加密的字符串
     * @return 加密之后的16进制数
     */
    public static String sha1Hex(String data) {
        byte[] bytes = sha1Bytes(data);
        // A SHA-1 digest is 20 bytes, so the hex string has 40 characters.
        return toHex(bytes);
    }

    public static String sha1Hex(byte[] data) {
        byte[] bytes = sha1Bytes(data);
        return toHex(bytes);
    }

    public static byte[] sha1Bytes(String data) {
        byte[] bytes;
        try {
            bytes = sha1Bytes(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            bytes = null;
            e.printStackTrace();
        }

        return bytes;
    }

    public static byte[] sha1Bytes(byte[] data) {
        byte[] bytes;
        try {
            // A new MessageDigest is created per call, so calls share no state.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(data);
            bytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            bytes = null;
            e.printStackTrace();
        }

        return bytes;
    }

    private static String toHex(byte[] data) {
        String hex = null;
        if (data != null) {
            int len = data.length;
            StringBuilder result = new StringBuilder();
            for (byte datum : data) {
                // The mask drops sign extension: byte -16 (0xF0) gives high 15 and low 0, so "f0".
                int high = (datum >> 4) & 0xf;
                int low = datum & 0xf;
                char low16 = low > 9 ? (char) (low - 10 + 'a') : (char) (low + '0');
                char high16 = high > 9 ? (char) (high - 10 + 'a') : (char) (high + '0');
                result.append(high16).append(low16);
            }
            hex = result.toString();
        }
        return hex;
    }
}
