/*
 * Measures and clears the app's internal and external cache folders, plus any extra DataCleanAble
 * caches the caller passes in. getTotalCacheSize adds up byte counts from recursive walks and
 * formats the total as megabytes with two decimals. clearAllCache deletes files recursively and
 * then asks each extra cache to clear itself. Files whose name contains ".dex" are skipped both
 * when sizing and when deleting, so the reported size matches what a clear removes. Every method
 * is static and synchronized on the class, so a size query and a clear never run at the same time.
 */
package com.solvero.appbase.util.storage;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

import org.xutils.x;

public class DataCleanManager {


    /**
     * Only static helpers are offered, so no instance can be created.
     */
    private DataCleanManager() {
    }

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     * * 清除外部缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     * * 清除自定义缓存
     *
     */
    public synchronized static void clearAllCache(DataCleanAble... dataCleanAbles) {
        // Internal folder first, then external, then the custom caches in argument order.
        clearInternalCache();
        clearExternalCache();
        // The varargs array is null only when the caller passes an explicit null; null elements
        // are skipped one by one.
        if (dataCleanAbles != null) {
            for (DataCleanAble dataCleanAble : dataCleanAbles) {
                if (dataCleanAble != null)
                    dataCleanAble.clearCache();
            }
        }
    }


    public synchronized static String getTotalCacheSize(DataCleanAble... dataCleanAbles) {
        long cacheSize = 0;
        // Example: 1,048,576 internal bytes plus 524,288 external bytes plus a custom 0 gives
        // 1,572,864, formatted as "1.50M".
        cacheSize += getInternalCacheSize();
        cacheSize += getExternalCacheSize();
        if (dataCleanAbles != null) {
            for (DataCleanAble dataCleanAble : dataCleanAbles) {
                if (dataCleanAble != null)
                    cacheSize += dataCleanAble.getCacheSize();
            }
        }
        return formatSize(cacheSize);
    }


    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    private synchronized static void clearInternalCache() {
        deleteFile(x.app().getCacheDir());
    }

    /**
     * 获取本应用内部缓存大小(/data/data/com.xxx.xxx/cache)
     */
    private synchronized static long getInternalCacheSize() {
        return getFileSize(x.app().getCacheDir());
    }

    /**
     * 清除外部缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    private synchronized static void clearExternalCache() {
        // When external storage is not mounted, the external folder is left alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(x.app().getExternalCacheDir());
        }
    }


    /**
     * 获取外部缓存(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    private synchronized static long getExternalCacheSize() {
        long size = 0;
        // When external storage is not mounted, the external part adds 0 to the total.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFileSize(x.app().getExternalCacheDir());
        }
        return size;
    }


    /**
     * 删除文件
     */
    private synchronized static boolean deleteFile(File file) {
        // Starts as true, so a null or missing file counts as success; any single failed delete
        // below turns it false.
        boolean result = true;
        if (file != null && file.exists()) {
            // The directory itself is never deleted, only the files inside it, so the tree of
            // empty folders remains after a clear.
            if (file.isDirectory()) {
                // listFiles gives null on an I/O error; that case is treated like an empty folder.
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        // Recursion continues after a failure, so one undeletable file does not
                        // stop the rest from being removed.
                        boolean success = deleteFile(child);
                        if (!success) {
                            result = false;
                        }
                    }
                }
            } else if (file.isFile()) {
                // The match is anywhere in the name, so "classes.dex" and "a.dex.tmp" are both
                // kept.
                if (!file.getName().contains(".dex")) {//跳过.dex文件
                    boolean success = file.delete();
                    if (!success) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }


    /**
     * 获取文件大小
     */
    private synchronized static long getFileSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            // Directories add nothing themselves; only the lengths of the regular files under them
            // count.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        size += getFileSize(child);
                    }
                }
            } else if (file.isFile()) {
                if (!file.getName().contains(".dex")) {//不计入.dex文件
                    size += file.length();
                }
            }
        }
        return size;
    }


    /**
     * 删除指定目录下文件及目录
     */
    private synchronized static void deleteFileByPath(String filePath) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            deleteFile(new File(filePath));
        }
    }

    /**
     * 获取指定文件夹内所有文件大小的和
     */
    private synchronized static long getFileSizeByPath(String filePath) {
        // A null or empty path gives 0 rather than walking the current folder.
        return !TextUtils.isEmpty(filePath) ? getFileSize(new File(filePath)) : 0;
    }

    private synchronized static String formatSize(double size) {
        // Example: 5,000 bytes gives about 0.00477 MB, which rounds to "0.00" and is returned as
        // "0M"; 1,572,864 bytes gives "1.50M".
        double megaByte = size / 1024 / 1024;
        // Double.toString hands BigDecimal the short decimal text rather than the exact binary
        // value of the double, so half-up rounding acts on the digits as printed.
        BigDecimal result = new BigDecimal(Double.toString(megaByte));
        String text = result.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
        if (!"0.00".equals(text)) {
            return text + "M";
        }
        return "0M";
    }

}
