/*
 * Handles postUrl by passing the action value and the callBackMethod parameter to
 * WebViewActivity.postUrl, which sends the request and later calls the page back. Other contexts
 * ignore the message.
 */
package com.solvero.clcwapp.app_common.webview;

import android.content.Context;

import java.util.HashMap;

class PostUrlHandler extends AppMessageHandler {

	@Override
	protected boolean accepts(String path, HashMap<String, String> params) {
		if ("postUrl".equals(path)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String handle(Context context, String path,
			HashMap<String, String> params) {
		if (context instanceof WebViewActivity) {
			((WebViewActivity) context).postUrl(getAction(),
					params.get("callBackMethod"));
		}
		return null;
	}
}
