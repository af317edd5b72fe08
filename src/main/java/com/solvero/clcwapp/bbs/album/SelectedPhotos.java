/*
 * Keeps a list of selected photo paths with an optional cap. add, addWithinLimit and the PhotoInfo
 * helpers refuse a new path once size reaches maxCount, unless maxCount is NO_LIMIT. resetWith
 * replaces both the contents and the cap.
 */
package com.solvero.clcwapp.bbs.album;

import java.util.ArrayList;
import java.util.List;

/**
 * 摘要：已选择照片列表
 */

class SelectedPhotos extends ArrayList<String> {
    static final int NO_LIMIT = -1;

    private int maxCount = NO_LIMIT;

    SelectedPhotos() {

    }

    SelectedPhotos(List<String> photos, int maxCount) {
        resetWith(photos, maxCount);
    }

    public boolean containsPhoto(PhotoInfo info) {
        return info != null && contains(info.path);
    }

    public boolean removePhoto(PhotoInfo info) {
        return info != null && remove(info.path);
    }

    public boolean addIfAbsent(PhotoInfo info) {
        return info != null && !containsPhoto(info) && addWithinLimit(info.path);
    }

    public boolean addWithinLimit(String path) {
        // With maxCount 9 and 9 paths held, this returns false without adding; duplicates are not
        // rejected here, and only addIfAbsent checks for them.
        return (maxCount == NO_LIMIT || maxCount > size()) && super.add(path);
    }

    void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    int getMaxCount() {
        return maxCount;
    }

    void resetWith(List<String> photos, int maxCount) {
        clear();
        this.maxCount = maxCount;
        addAll(photos);
    }

    @Override
    public boolean add(String object) {
        return addWithinLimit(object);
    }
}
