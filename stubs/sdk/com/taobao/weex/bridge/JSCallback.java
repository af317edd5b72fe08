/* Stand-in for the Weex SDK (a renderer, which cannot be had here): it renders nothing. */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
