/*
 * Base class for handlers of page messages: parseRequest stores the context and action and splits
 * the request URL's query into params, matchesRequest passes scheme, host, path and params to the
 * subclass's matchUri, and getResult supplies the reply. parseRequest must succeed before
 * matchesRequest or getPath is called, since both read uri.
 */
package com.solvero.appbase.ui.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.util.HashMap;

/**
 * 通信基类
 */
public abstract class MessageDoer {

    private Context context;
    private final HashMap<String, String> params = new HashMap<>();
    private String requestUrl;
    private String action;
    private URI uri;

    protected boolean parseRequest(Context context, String requestUrl, String action) {
        try {
            this.context = context;
            // URI.create 不接受空格、| 等字符，所以先对 ? 之后的部分编码
            int pos = requestUrl.indexOf('?');
            if (pos > 0) {
                // Uri.encode also escapes & and =, but URI.getQuery decodes them back, so
                // splitting still works: ?x=1 2&y=3 gives x -> 1 2 and y -> 3.
                this.requestUrl = requestUrl.substring(0, pos + 1) + Uri.encode(requestUrl.substring(pos + 1));
            } else {
                this.requestUrl = requestUrl;
            }
            this.action = action;
            uri = URI.create(this.requestUrl);
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query)) {
                String[] arrays = query.split("&");
                for (String array : arrays) {
                    if (!TextUtils.isEmpty(array)) {
                        // Only the text between the first and second = is kept, so k=a=b stores a.
                        // Pairs with an empty key or value are dropped, and a repeated key keeps
                        // its last value.
                        String[] pairs = array.split("=");
                        String key = pairs.length > 0 ? pairs[0] : "";
                        String value = pairs.length > 1 ? pairs[1] : "";
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            params.put(key, value);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean matchesRequest() {
        return matchUri(uri.getScheme(), uri.getHost(), uri.getPath(), params);
    }


    protected HashMap<String, String> getParams() {
        return params;
    }

    protected String getParam(String key) {
        return params.get(key);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    protected Context getContext() {
        return context;
    }

    protected String getPath() {
        return uri.getPath();
    }

    protected String getAction() {
        return action;
    }

    protected abstract boolean matchUri(String scheme, String host, String path, HashMap<String, String> params);

    protected abstract String getResult();
}
