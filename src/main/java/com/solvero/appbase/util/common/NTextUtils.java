/*
 * Helpers for counting wide characters and trimming leading whitespace.
 */
package com.solvero.appbase.util.common;

/**
 * 文字长度：中日韩和全角字符各多算一个单位
 */
public class NTextUtils {

    public static int countWideChars(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Every UTF-16 unit from U+2E80 up counts, so "ab中文" gives 2, and a surrogate pair
            // counts 2.
            if (text.charAt(i) >= 0x2E80) {
                count++;
            }
        }
        return count;
    }

    /**
     * 去掉开头的空白字符
     */
    public static String trimStart(String str) {
        int i = 0;
        // Drops every char up to space, including control characters; an all-blank string becomes
        // "".
        while (i < str.length() && str.charAt(i) <= ' ') {
            i++;
        }
        return str.substring(i);
    }
}
