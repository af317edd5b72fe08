// Stand-in for the app's API server (test use only): the crypto the app's protocol needs.
package com.solvero.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** RSA key pair made at start, RSA/DES as the app uses them, and the request signature. */
final class Crypto {
    private final KeyPair keys;

    Crypto() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the X.509 SubjectPublicKeyInfo, no PEM header, no line breaks. */
    String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Reverses the app's RSA.encrypt: RSA/ECB/PKCS1Padding, Base64 possibly with line breaks. */
    String rsaDecrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(c.doFinal(decodeBase64(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES/ECB/PKCS5Padding with the first 8 chars of the key, Base64 without breaks (EncryptUtil.desDecrypt). */
    static String desEncrypt(String plain, String key) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 8).getBytes(StandardCharsets.UTF_8), "DES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lenient Base64: whitespace (the app's Base64 puts a space after every 60 chars) is dropped. */
    static byte[] decodeBase64(String s) {
        return Base64.getDecoder().decode(s.replaceAll("\\s", ""));
    }

    /** Seconds from the app's time param, or -1. Values that look like milliseconds are scaled. */
    static long decodeTime(String time) {
        try {
            long v = Long.parseLong(new String(decodeBase64(time), StandardCharsets.US_ASCII).trim());
            return v > 100_000_000_000L ? v / 1000 : v;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** access_key = SHA-1 hex of uid + uuid + md5hex(token) + time + signKey. */
    static String accessKey(String uid, String uuid, String token, String time, String signKey) {
        return sha1(uid + uuid + md5(token) + time + signKey);
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] b) {
        return digest("MD5", b);
    }

    static String sha1(String s) {
        return digest("SHA-1", s.getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String alg, byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
