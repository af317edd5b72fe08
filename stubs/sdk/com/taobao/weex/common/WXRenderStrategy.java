/* Stand-in for the Weex SDK (a renderer, which cannot be had here): it renders nothing. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
