/*
 * Builds xUtils request parameters that carry device, app version, push and network details, read
 * fresh on every call, plus a User-Agent header derived from the system agent.
 */
package com.solvero.appbase.util.http;

import android.os.Build;

import com.solvero.appbase.push.PushHelper;
import com.solvero.appbase.util.system.SystemUtil;

import org.xutils.http.RequestParams;

public class HttpParamsUtil {

    private static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent == null ? 0 : userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        // Everything before the first space, the leading product token, is replaced by "clcw/"
        // followed by the app version name. An agent with no space is left as it is.
        int index = sb.indexOf(" ");
        if (index >= 0) {
            sb.replace(0, index, "clcw/" + SystemUtil.getVersionName());
        }
        return sb.toString();
    }

    public static RequestParams buildParams(String uri) {
        RequestParams params = new RequestParams(uri);
        params.addParameter("platform", "ANDROID");
        params.addParameter("uuid", SystemUtil.getImei());
        params.addParameter("version", SystemUtil.getVersionName());
        params.addParameter("push_device_id", PushHelper.getInstance().getToken());
        params.addParameter("push_channel", PushHelper.getInstance().getChannelId());
        params.addParameter("edge", SystemUtil.getNetWorkType());
        params.addParameter("os_version", Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);
        params.setHeader("User-Agent", getUserAgent());
        return params;
    }
}
