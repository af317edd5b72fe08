/*
 * Encrypts and decrypts with single DES in ECB mode with PKCS5 padding, with overloads taking data
 * and key as strings or raw bytes. Each overload turns strings into UTF-8 bytes and delegates to
 * encryptBytes(byte[], byte[]) or decryptBytes(byte[], byte[]), which build a new SecretKeySpec
 * and Cipher on every call. String-returning encrypt overloads Base64-encode the ciphertext with
 * this package's Base64. Overloads taking String data Base64-decode it first, and decrypt turns
 * the plaintext back into a UTF-8 string. Other checked crypto failures are printed and become a
 * null result, while InvalidKeyException and IllegalBlockSizeException reach the caller.
 */
package com.solvero.appbase.util.security;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    /**
     * 加密
     *
     * @param data String类型的数据
     * @param key  String 类型的密钥
     * @return Base64编码之后的String
     */
    public static String encrypt(String data, String key) throws IllegalBlockSizeException, InvalidKeyException {
        // The text has a space after every 60 characters. Base64.decode skips these, so
        // decrypt(String, String) accepts this output.
        return Base64.encode(encryptBytes(data, key));
    }

    public static String encrypt(String data, byte[] key) throws IllegalBlockSizeException, InvalidKeyException {
        return Base64.encode(encryptBytes(data, key));
    }

    public static String encrypt(byte[] data, String key) throws IllegalBlockSizeException, InvalidKeyException {
        return Base64.encode(encryptBytes(data, key));
    }

    public static String encrypt(byte[] data, byte[] key) throws IllegalBlockSizeException, InvalidKeyException {
        return Base64.encode(encryptBytes(data, key));
    }

    public static byte[] encryptBytes(String data, String key) throws IllegalBlockSizeException, InvalidKeyException {
        byte[] bt = null;
        try {
            // UTF-8 is a charset every JVM must support, so the catch is not expected to run; bt
            // stays null only if it does.
            bt = encryptBytes(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bt;
    }

    public static byte[] encryptBytes(String data, byte[] key) throws IllegalBlockSizeException, InvalidKeyException {
        byte[] bt = null;
        try {
            bt = encryptBytes(data.getBytes("UTF-8"), key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bt;
    }

    public static byte[] encryptBytes(byte[] data, String key) throws IllegalBlockSizeException, InvalidKeyException {
        byte[] bt = null;
        try {
            bt = encryptBytes(data, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * 加密
     *
     * @param data 待加密的字节数组
     * @param key  密钥
     * @return 加密后的byte[] 　返回空　出现错误时
     */
    public static byte[] encryptBytes(byte[] data, byte[] key) throws InvalidKeyException, IllegalBlockSizeException {
        byte[] bt = null;

        try {
            // SecretKeySpec rejects a null or empty key with IllegalArgumentException. A key that
            // Cipher.init cannot use for DES fails there with InvalidKeyException.
            SecretKeySpec dks = new SecretKeySpec(key, "DES");
            //使用ECB模式
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, dks);

            // PKCS5 padding always adds 1 to 8 bytes up to a multiple of 8: 5 input bytes become
            // 8, and 8 input bytes become 16.
            bt = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return bt;
    }

    public static String decrypt(String data, String key) throws InvalidKeyException, IllegalBlockSizeException {
        String str = null;
        try {
            // Base64.decode throws RuntimeException on a character outside the alphabet; that
            // exception is not caught here.
            str = bytesToUtf8(decryptBytes(Base64.decode(data), key.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String decrypt(String data, byte[] key) throws InvalidKeyException, IllegalBlockSizeException {
        // The key is already bytes, so no encoding step and no catch are needed.
        return bytesToUtf8(decryptBytes(Base64.decode(data), key));
    }

    public static String decrypt(byte[] data, String key) throws InvalidKeyException, IllegalBlockSizeException {
        String str = null;
        try {
            str = bytesToUtf8(decryptBytes(data, key.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String decrypt(byte[] data, byte[] key) throws IllegalBlockSizeException, InvalidKeyException {
        // Returns null when decryptBytes returned null, because bytesToUtf8 passes null through.
        return bytesToUtf8(decryptBytes(data, key));
    }

    public static byte[] decryptBytes(String data, String key) throws InvalidKeyException, IllegalBlockSizeException {
        byte[] bt = null;
        try {
            bt = decryptBytes(Base64.decode(data), key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bt;
    }


    public static byte[] decryptBytes(String data, byte[] key) throws InvalidKeyException, IllegalBlockSizeException {
        // Input must be Base64 text such as encrypt produces; spaces between groups are allowed.
        return decryptBytes(Base64.decode(data), key);
    }

    public static byte[] decryptBytes(byte[] data, String key) throws InvalidKeyException, IllegalBlockSizeException {
        byte[] bt = null;
        try {
            bt = decryptBytes(data, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bt;
    }

    /**
     * 解密
     *
     * @param data 待解密的字节数组
     * @param key  密钥
     * @return 解密后的byte[]　　　　返回空　当出错时
     */
    public static byte[] decryptBytes(byte[] data, byte[] key) throws InvalidKeyException, IllegalBlockSizeException {
        byte[] bt = null;

        try {
            SecretKeySpec dks = new SecretKeySpec(key, "DES");
            //使用ECB模式
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // The same algorithm string as encryptBytes is required, or padding and block layout
            // would not match.
            cipher.init(Cipher.DECRYPT_MODE, dks);

            // Ciphertext whose length is not a multiple of 8 raises IllegalBlockSizeException,
            // which propagates. A padding check failure, which a wrong key or altered data usually
            // causes, is printed and yields null.
            bt = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return bt;
    }


    /**
     * A null input gives null rather than throwing, which lets decrypt report a failed decryption
     * as null.
     */
    private static String bytesToUtf8(byte[] data) {
        String str = null;
        if (data != null) {
            try {
                str = new String(data, 0, data.length, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

}
