/*
 * Adds nothing of its own; all WeChat callback handling comes from Umeng's WXCallbackActivity.
 */
package com.solvero.clcwapp.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
