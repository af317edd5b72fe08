/* Stand-in for the Weex SDK (a renderer, which cannot be had here): it renders nothing. */
package com.taobao.weex.dom;

public class WXDomObject {
}
