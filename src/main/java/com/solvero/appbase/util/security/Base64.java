/*
 * Converts byte arrays to and from standard Base64 text using the 64-character alphabet with '='
 * padding. encode reads the input three bytes at a time, packs each triple into a 24-bit int and
 * emits four alphabet characters, then pads a one- or two-byte tail. It also inserts a space after
 * every 60 output characters. decode collects bytes in a ByteArrayOutputStream filled by
 * decodeToStream, which skips whitespace and control characters between four-character groups and
 * maps each character back through decodeChar.
 */
package com.solvero.appbase.util.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64
{
    /**
     * Index into this table is a 6-bit value from 0 to 63; decodeChar computes the inverse
     * mapping.
     */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    
    public static String encode(byte[] buf)
    {
        int size = buf.length;
        // Only a capacity hint; the builder grows if the estimate is short.
        StringBuilder ar = new StringBuilder(buf.length * 3 / 2);
        int a = 0;
        // n is the last index where a full triple can start. For size 7, n is 4, so triples start
        // at 0 and 3, and i ends at 6 with one byte left for the tail.
        int n = size - 3;
        int b1, b2, b3;
        int b;
        int i = 0;
        int k = 0;
        while (i <= n)
        {
            b1 = buf[i++] & 0xff;
            b2 = buf[i++] & 0xff;
            b3 = buf[i++] & 0xff;
            
            // Example: bytes 77, 97, 110 give b = 0x4D616E, whose 6-bit groups 19, 22, 5, 46
            // produce "TWFu".
            b = (b1 << 16) | (b2 << 8) | b3;
            ar.append(alphabet[b >> 18 & 0x3f]);
            ar.append(alphabet[b >> 12 & 0x3f]);
            ar.append(alphabet[b >> 6 & 0x3f]);
            ar.append(alphabet[b & 0x3f]);
            k++;
            // a space after every 15 groups of four characters
            if (k >= 15)
            {
                k = 0;
                ar.append(" ");
            }
            
        }
        // a is 0, so these tests check whether two or one bytes remain. When no bytes remain, no
        // padding is added, and empty input returns "".
        if (i == a + size - 2)
        {
            b1 = buf[i] & 0xff;
            b2 = buf[i + 1] & 0xff;
            b3 = 0;
            
            b = (b1 << 16) | (b2 << 8) | b3;
            ar.append(alphabet[b >> 18 & 0x3f]);
            ar.append(alphabet[b >> 12 & 0x3f]);
            ar.append(alphabet[b >> 6 & 0x3f]);
            ar.append("=");
        }
        else if (i == a + size - 1)
        {
            b1 = buf[i] & 0xff;
            b2 = 0;
            b3 = 0;
            
            b = (b1 << 16) | (b2 << 8) | b3;
            ar.append(alphabet[b >> 18 & 0x3f]);
            ar.append(alphabet[b >> 12 & 0x3f]);
            ar.append("==");
        }
        return ar.toString();
    }
    
    /**
     * '=' maps to 0 so padding adds no bits to the group. Any character outside the alphabet
     * throws RuntimeException, which decode lets through.
     */
    private static int decodeChar(char code) {
        int result;
        if(code >= 'A' && code <= 'Z') {
            result = code - 'A';
        } else if(code >= 'a' && code <= 'z') {
            result = code - 'a' + 26;
        } else if(code >= '0' && code <= '9') {
            result = code - '0' + 26 + 26;
        } else {
            switch(code) {
                case '+':
                    result = 62;
                    break;
                case '/':
                    result = 63;
                    break;
                case '=':
                    result = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + code);
            }
        }
        return result;
    }
    
    public static byte[] decode(String s)
    {
        // IOException from decodeToStream is rethrown unchecked, so callers see no checked
        // exception.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            decodeToStream(s, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }
        return result;
    }
    
    private static void decodeToStream(String s, OutputStream out) throws IOException
    {
        int i = 0;
        int len = s.length();
        int a;
        label:
        while (true)
        {
            // Whitespace is skipped only at group boundaries. The spaces encode writes between
            // groups are therefore accepted, but a space inside a group is not.
            while (i < len && s.charAt(i) <= ' ')
            {
                i++;
            }
            if (i == len)
            {
                break label;
            }
            // Reads the four characters starting at i. A trailing group shorter than four
            // characters makes charAt throw StringIndexOutOfBoundsException.
            a = (decodeChar(s.charAt(i)) << 18)
                    + (decodeChar(s.charAt(i + 1)) << 12)
                    + (decodeChar(s.charAt(i + 2)) << 6)
                    + (decodeChar(s.charAt(i + 3)));
            out.write((a >> 16) & 255);
            // '=' in the third position means the group carried one byte, and '=' in the fourth
            // means two bytes. Either case ends decoding, so text after the first padded group is
            // ignored.
            if (s.charAt(i + 2) == '=')
            {
                break;
            }
            out.write((a >> 8) & 255);
            if (s.charAt(i + 3) == '=')
            {
                break;
            }
            out.write(a & 255);
            i += 4;
        }
        return;
    }
}
