package com.solvero.clcwapp.app_common;

import android.text.TextUtils;

/**
 * OSS 服务器图片处理
 */

public class OssImageUrls {
    private OssImageUrls() {
    }

    /**
     * 获取缩略图地址
     *
     * @param src 原始地址
     * @return 缩略图地址
     */
    public static String thumbnailUrl(String src) {
        return resizeUrl(src, 100);
    }

    /**
     * 修改地址以获取指定大小的图片地址
     *
     * @param src   原始地址
     * @param width 宽度
     * @return 大小地址
     */
    public static String resizeUrl(String src, int width) {
        if (!TextUtils.isEmpty(src) && !src.contains("?x-oss-process=") && !src.contains("@")) {
            src += "?x-oss-process=image/resize,w_" + width;
        }
        return src;
    }
}
