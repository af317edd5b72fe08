/*
 * Holds one fetched share model with the share type and key it was fetched for.
 */
package com.solvero.clcwapp.app_common.share;

import android.text.TextUtils;

import com.solvero.appbase.model.common.ShareModel;

public class ShareCache {

    private ShareType type;
    private String key;
    private ShareModel model;

    public ShareCache(ShareType type, String key, ShareModel model) {
        this.type = type;
        this.key = key;
        this.model = model;
    }

    public boolean matches(ShareType type, String key) {
        // Needs the same type, an equal non-empty stored key and a non-null model; an empty stored
        // key never matches.
        return this.type == type && !TextUtils.isEmpty(this.key) && this.key.equals(key) && model != null;
    }

    public ShareModel getModel() {
        return model;
    }
}
