/* Stand-in for the Weex SDK (a renderer, which cannot be had here): it renders nothing. */
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

public class WXSDKInstance {
    private Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Nothing is downloaded or drawn. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
    }

    public void onActivityDestroy() {
        context = null;
    }
}
