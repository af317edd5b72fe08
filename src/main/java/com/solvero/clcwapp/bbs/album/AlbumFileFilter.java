/*
 * Holds one shared FilenameFilter for photo files, and the class cannot be instantiated.
 */
package com.solvero.clcwapp.bbs.album;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * 摘要：相册文件过滤器
 *
 * 功能说明：只接受jpg、jpeg、png图片文件（不区分大小写）
 */
class AlbumFileFilter {
    static final FilenameFilter PHOTO_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // Locale.ENGLISH keeps case folding the same on every device, so "IMG.JPG" matches
            // ".jpg".
            String lowerName = name.toLowerCase(Locale.ENGLISH);
            return lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") || lowerName.endsWith(".png");
        }
    };

    private AlbumFileFilter() {
    }
}
