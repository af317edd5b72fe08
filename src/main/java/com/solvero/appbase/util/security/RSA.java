/*
 * Keeps one RSA public key in a static field and uses it to encrypt and decrypt with
 * RSA/ECB/PKCS1Padding and to verify SHA256withRSA signatures. loadPublicKey must succeed before
 * encrypt or decrypt, which throw NullPointerException while no key is set. Each successful load
 * replaces the key for every caller. Ciphertext crosses the string boundary as android.util.Base64
 * text, and signatures arrive as hex decoded by hexToBytes.
 */
package com.solvero.appbase.util.security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {

    private static PublicKey publicKey = null;

    /**
     * 加载公钥
     *
     * @param publicKeyStr base64编码后的公钥
     *
     * @return 加载公钥是否成功
     */
    public static boolean loadPublicKey(String publicKeyStr) {
        // publicKey is assigned only after generatePublic succeeds. A failed load, including a
        // null argument, returns false and keeps any earlier key.
        boolean result = false;
        try {
            //去掉PEM头尾和换行
            publicKeyStr = publicKeyStr.replace("-----BEGIN PUBLIC KEY-----", "");
            publicKeyStr = publicKeyStr.replace("-----END PUBLIC KEY-----", "");
            publicKeyStr = publicKeyStr.replace("\n", "");
            // RSA非对称加密算法
            KeyFactory keyFactory;
            keyFactory = KeyFactory.getInstance("RSA");
            // Base64解码公钥
            byte[] keyBytes = android.util.Base64.decode(publicKeyStr, android.util.Base64.DEFAULT);
            // X509EncodedKeySpec expects DER SubjectPublicKeyInfo, which is what a "BEGIN PUBLIC
            // KEY" PEM block holds.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            publicKey = keyFactory.generatePublic(keySpec);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 公钥加密
     *
     * @param content 原文
     *
     * @return 加密后的字符串
     */
    public static String encrypt(String content) throws Exception {
        if (publicKey == null) {
            throw new NullPointerException("encrypt PublicKey is null !");
        }
        // 获得Cipher对象，对利用上面生成的密钥进行加解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 设置为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS1 padding caps plaintext at the key size in bytes minus 11, for example 245 bytes
        // for a 2048-bit key. Longer content makes doFinal throw.
        byte[] bytes = cipher.doFinal(content.getBytes("utf-8"));
        // Base64编码密文
        bytes = android.util.Base64.encode(bytes, android.util.Base64.DEFAULT);
        return new String(bytes, "utf-8");
    }

    /**
     * 公钥解密
     *
     * @param passwordEnc 密文
     *
     * @return 公钥解密后的字符串
     */
    public static String decrypt(String passwordEnc) throws Exception {
        if (publicKey == null) {
            throw new NullPointerException("decrypt PublicKey is null !");
        }
        // 获得Cipher对象，对利用上面生成的密钥进行加解密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 设置为解密模式
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // Base64解码密文
        byte[] bytes = android.util.Base64.decode(passwordEnc, android.util.Base64.DEFAULT);
        byte[] original = cipher.doFinal(bytes);
        // Plaintext bytes are turned into a string with the default charset.
        return new String(original);
    }

    public static boolean verify(String plainText, String signature) {
        // Null or empty text returns false without any verification.
        if (!TextUtils.isEmpty(plainText)) {
            Boolean spiSignatureResult = false;
            try {
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initVerify(RSA.publicKey);
                sig.update(plainText.getBytes("utf8"));

                // The signature is expected as hex text. An odd trailing character is dropped by
                // hexToBytes.
                spiSignatureResult = sig.verify(hexToBytes(signature));
            } catch (NoSuchAlgorithmException | InvalidKeyException | UnsupportedEncodingException | SignatureException e) {
                // 验证出错时返回false
            }
            // Any of the caught exceptions leaves the value false, so errors and bad signatures
            // look alike to the caller.
            return spiSignatureResult;
        }
        return false;
    }

    /**
     * Single-digit values get a leading zero, so {0x0A, -1} becomes "0aff".
     */
    public static String bytesToHex(byte[] validateSrc) {
        int spos = 0;
        StringBuilder strBuilder = new StringBuilder("");
        while (spos < validateSrc.length) {
            String hv = Integer.toHexString((int) validateSrc[spos] & 0xff);
            if (hv.length() == 1) {
                hv = '0' + hv;
            }
            strBuilder.append(hv);
            spos++;
        }
        return strBuilder.toString().trim();
    }

    public static byte[] hexToBytes(String source) {
        int spos = source.length() / 2;
        byte[] ba = new byte[spos];
        System.out.println(spos);
        for (int i = 0; i < spos; i++) {
            try {
                // Parsing "ff" gives 255, and byteValue turns it into -1. A pair that is not valid
                // hex leaves that byte 0.
                ba[i] = Integer.valueOf(source.substring(2 * i, 2 * i + 2), 16).byteValue();
            } catch (NumberFormatException ex) {

            }
        }
        return ba;
    }
}
