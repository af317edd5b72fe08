/*
 * Computes MD5 digests of strings and files and formats them as lowercase hexadecimal through
 * toHex and the HexDigits table. md5 hashes UTF-8 bytes and returns null for null input. md5OfFile
 * memory-maps the whole file read-only, hashes the mapped buffer, then closes the stream and
 * channel quietly. A missing algorithm or encoding is rethrown as RuntimeException.
 */
package com.solvero.appbase.util.security;

import com.solvero.appbase.util.storage.IOUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public final class MD5 {
    /**
     * Every member is static, so the class is never instantiated.
     */
    private MD5() {
    }

    /**
     * Turns array of bytes into string representing each byte as
     * unsigned hex number.
     *
     * @param data Array of bytes to convert to hex-string
     * @return Generated hex string
     */
    public static String toHex(byte[] data) {
        // Null yields an empty string rather than null.
        String hex;
        if (data == null) {
            hex = "";
        } else {
            StringBuilder result = new StringBuilder(data.length * 2);
            for (byte datum : data) {
                // datum >> 4 sign-extends negative bytes, and & 0x0f keeps the high nibble.
                // Example: 0xAB gives 10 and 11, so "ab".
                result.append(HexDigits[(int) (datum >> 4 & 0x0f)]);
                result.append(HexDigits[(int) (datum & 0x0f)]);
            }
            hex = result.toString();
        }
        return hex;
    }


    public static String md5OfFile(File f) throws IOException {

        MessageDigest md;
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // A missing or unreadable file throws FileNotFoundException, which reaches the caller
            // as IOException.
            fis = new FileInputStream(f);
            fc = fis.getChannel();
            MappedByteBuffer mbb;
            // The mapping covers the file length read at this moment. FileChannel.map rejects
            // sizes above Integer.MAX_VALUE with IllegalArgumentException.
            mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, f.length());
            md.update(mbb);
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs whether hashing succeeded or threw; fis and fc are still null if opening the
            // file failed.
            IOUtil.closeQuietly((Closeable) fis);
            IOUtil.closeQuietly(fc);
        }
    }

    /**
     * MD5加密
     *
     * @param str 字符串
     * @return 加密之后的字符串
     */
    public static String md5(String str) {
        String encryptResult;
        if (str == null) {
            encryptResult = null;
        } else {
            byte[] bytes;
            try {
                MessageDigest msgDigest = MessageDigest.getInstance("MD5");
                // UTF-8 bytes are hashed, so the result is independent of the default charset.
                bytes = msgDigest.digest(str.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            encryptResult = MD5.toHex(bytes);
        }
        return encryptResult;
    }

    /**
     * Indexed by nibble value 0 to 15.
     */
    private static final char[] HexDigits = new char[]
            {
                    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            };
}
