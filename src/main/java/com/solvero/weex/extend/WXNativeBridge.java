/*
 * One WXEventModule, created when the class loads and shared by every caller.
 */
package com.solvero.weex.extend;

import com.solvero.weex.extend.module.WXEventModule;

/**
 * 本地页面与js页面共用的页面跳转和页面数据模块
 */
public class WXNativeBridge {
    public static WXEventModule mStaticWXEventModule = new WXEventModule();
}
