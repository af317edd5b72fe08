/*
 * No-op BaseActivityListener for the destroy, result, configuration, pause and resume callbacks,
 * so listeners override only the callbacks they need.
 */
package com.solvero.appbase.ui.common;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * BaseActivityListener的空实现，按需覆写
 */
public class SimpleBaseActivityListener implements BaseActivityListener {
    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
