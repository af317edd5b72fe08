/*
 * Declares activity lifecycle and result callbacks for objects that follow an activity, such as
 * the listener ChangeAvatarManager registers.
 */
package com.solvero.appbase.ui.common;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity生命周期监听
 */
public interface BaseActivityListener {
    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();
}
