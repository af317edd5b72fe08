// Stand-in for the Umeng share SDK entry point: get() hands back one shared object whose
// onActivityResult does nothing; no share platform is involved.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    /** Never null. */
    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Share and login results need no handling here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
