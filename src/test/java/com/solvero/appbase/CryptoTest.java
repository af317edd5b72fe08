/*
 * Checks the app's DES, RSA and digest helpers. DES output must decrypt through both helper
 * classes. RSA output must open with the JDK's PKCS#1 cipher under the matching private key. MD5
 * and SHA-1 must give the standard lowercase hex for "abc". The RSA helper keeps the key from
 * loadPublicKey for the later encrypt call, so the two must run in that order.
 */
package com.solvero.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvero.appbase.util.security.DES;
import com.solvero.appbase.util.security.EncryptUtil;
import com.solvero.appbase.util.security.MD5;
import com.solvero.appbase.util.security.RSA;
import com.solvero.appbase.util.security.SHA1;
import com.solvero.testhost.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/** DES, RSA and the digests, checked against the JDK and known values. */
@RunWith(AppTestRunner.class)
public class CryptoTest {

    @Test
    public void desRoundTripsAndBothDesHelpersAgree() throws Exception {
        // Longer than 45 bytes, so the Base64 text carries the space Base64.encode inserts after 60 characters.
        String plain = "{\"uid\":\"10086\",\"token\":\"0123456789abcdef0123456789abcdef\",\"t\":1500000000}";
        // The same 8-character key is used throughout, matching DES's 8-byte key size.
        String cipher = EncryptUtil.desEncrypt(plain, "k3y-8chr");
        // The space in the output shows the inserted break that both decrypt paths must tolerate.
        assertTrue(cipher.contains(" "));
        assertEquals(plain, EncryptUtil.desDecrypt(cipher, "k3y-8chr"));
        assertEquals(plain, DES.decrypt(cipher, "k3y-8chr"));
        // Crossing the helpers in both directions shows they share one cipher mode and text
        // encoding.
        assertEquals(plain, EncryptUtil.desDecrypt(DES.encrypt(plain, "k3y-8chr"), "k3y-8chr"));
    }

    @Test
    public void rsaEncryptsWithTheLoadedPemKeySoThePrivateKeyDecrypts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The MIME encoder wraps at 64 characters with newline separators, the line layout of a
        // PEM block.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";

        // Malformed text gives false rather than an exception.
        assertFalse(RSA.loadPublicKey("not a key"));
        assertTrue(RSA.loadPublicKey(pem));
        String encrypted = RSA.encrypt("密码123");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The MIME decoder ignores characters outside the Base64 alphabet, so line breaks or
        // spaces in the helper's output do not break decoding.
        byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(encrypted));
        assertEquals("密码123", new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void digestsAreLowercaseHex() throws Exception {
        // The well-known MD5 of "abc"; the file digest below must match it for the same three
        // bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.sha1Hex("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtil.sha1("abc"));
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5OfFile(file));
    }
}
