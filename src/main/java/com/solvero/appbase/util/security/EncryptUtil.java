/*
 * Gathers hashing, hex conversion, DES string encryption and request-parameter helpers. md5 and
 * sha1 hash the UTF-8 bytes of a string and render the digest as lowercase hex through bytesToHex,
 * returning null if anything throws; sign is sha1 under another name. desEncrypt and desDecrypt
 * use DES/ECB/PKCS5Padding with key and text taken as default-charset bytes, and use this
 * package's Base64 for the text form. generateUniqueId updates the static sequenceCounter, which
 * is shared by every call.
 */
package com.solvero.appbase.util.security;

import android.text.TextUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具，整合对称加密以及 hash 加密
 */
public class EncryptUtil {
    private static byte[] ivBytes = new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
    /**
     * The counter is incremented before use, so the first id ends in 101.
     */
    private static int sequenceCounter = 100;

    public static String md5(String plainText) {
        String result = null;
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(plainText.getBytes("UTF-8"));
            result = bytesToHex(messagedigest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String sha1(String plainText) {
        String result = null;
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance("SHA1");
            messagedigest.update(plainText.getBytes("UTF-8"));
            result = bytesToHex(messagedigest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static byte[] hexToBytes(String hexString) {
        // Output length is half the string length, so the last character of an odd-length string
        // is ignored.
        if (TextUtils.isEmpty(hexString)) throw new IllegalArgumentException("this hexString must not be empty");
        hexString = hexString.toLowerCase();
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {//因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            // Example: the pair "a3" gives high 10 and low 3, so the stored byte is 0xA3.
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    // DES/ECB/PKCS5Padding
    public static String desEncrypt(String plainText, String key) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        // getBytes() uses the default charset. The result matches DES.encrypt(String, String) only
        // where that default is UTF-8.
        byte[] encrypted = cipher.doFinal(plainText.getBytes());
        return Base64.encode(encrypted);
    }

    public static String desDecrypt(String encrypted, String key) throws Exception {
        Base64 base64 = new Base64();
        // decode is static; calling it on an instance behaves the same.
        byte[] encrypted1 = base64.decode(encrypted);

        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        byte[] original = cipher.doFinal(encrypted1);
        // The plaintext is decoded with the default charset, mirroring desEncrypt.
        return new String(original);
    }

    /**
     * Returns null for null input. Each byte becomes two lowercase hex digits.
     */
    public static String bytesToHex(byte[] data) {
        String hexResult = null;
        if (data != null) {
            int len = data.length;
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < len; i++) {
                // The shift sign-extends negative bytes, and the mask keeps only the nibble: byte
                // -1 gives high 15 and low 15, so "ff".
                int high = (data[i] >> 4) & 0xf;
                int low = data[i] & 0xf;
                char low16 = low > 9 ?  (char) (low - 10 + 'a') : (char) (low + '0');
                char high16 = high > 9 ?  (char) (high - 10 + 'a') : (char) (high + '0');
                result.append(high16).append(low16);
            }
            hexResult = result.toString();
        }
        return hexResult;
    }

    /**
     * 请求参数 time：服务器时间的秒级时间戳，Base64 编码
     */
    public static String encryptTime(long serverTimeMs) {
        // Milliseconds become whole seconds as decimal text. For 12345678 ms, "12345" encodes to
        // "MTIzNDU=".
        return Base64.encode(String.valueOf(serverTimeMs / 1000).getBytes());
    }

    /**
     * 请求签名 access_key：SHA1，小写十六进制
     */
    public static String sign(String text) {
        return sha1(text);
    }

    /**
     * 由秒级时间戳和循环计数生成编号
     */
    public static String generateUniqueId(long now) {
        // 秒级时间戳
        long timestamp = now / 1000;
        // The sequence runs 101 through 999, then 100, and repeats. It always has three digits, so
        // the id is the seconds value followed by exactly three digits. For example, now = 5000 on
        // the first call gives "5101".
        sequenceCounter++;

        // 从100循环到999
        if (sequenceCounter > 999) {
            sequenceCounter = 100;
        }

        // 秒级时间戳 + 循环计数
        return String.valueOf(timestamp) + sequenceCounter;
    }
}
