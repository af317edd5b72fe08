/*
 * Lets a custom cache report its size in bytes and clear itself, so DataCleanManager can include
 * it.
 */
package com.solvero.appbase.util.storage;

public interface DataCleanAble {
    //获取缓存大小
    long getCacheSize();

    //清除缓存
    void clearCache();
}
