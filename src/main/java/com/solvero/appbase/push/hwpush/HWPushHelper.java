/*
 * Drives Huawei HMS push through one shared HuaweiApiClient and keeps the push token in static
 * fields. initPush() builds and connects the client and asks for a token. onActivityStart()
 * reconnects if needed and asks again while no token is known. Token requests run on a background
 * thread, and the token is not returned to them: it arrives through HWPushReceiver.onToken, which
 * calls setToken. deleteToken() clears the stored values after HMS deletion succeeds, and the
 * alias, tag, account, margin and stop/resume calls do nothing for this channel.
 */
package com.solvero.appbase.push.hwpush;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvero.appbase.push.PushHelper;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;

public class HWPushHelper extends PushHelper implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {
    /**
     * Static so the client, token and belongId are shared across instances and reachable from the
     * static setToken used by the receiver.
     */
    private static HuaweiApiClient pushClient;
    private static String token = null;
    private static String belongId = null;

    @Override
    public void initPush() {
        // initPush must run before onActivityStart or setPushEnabled, since both use pushClient
        // without a null check.
        pushClient = new HuaweiApiClient.Builder(getContext()).addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        pushClient.connect();

        // 请求token，结果通过HWPushReceiver返回
        if (TextUtils.isEmpty(token)) {
            requestToken();
        }
    }

    @Override
    public void deleteToken() {
        deleteTokenInBackground();
    }

    @Override
    public String getToken() {
        // Null until HWPushReceiver has delivered a token, and null again after a successful
        // deleteToken().
        com.solvero.appbase.util.system.Log.logger.info("huawei push sToken=" + token);
        return token;
    }

    @Override
    public void onActivityStart(Activity activity) {
        if (pushClient.isConnected()) {
            com.solvero.appbase.util.system.Log.logger.info("华为API已经链接");
        } else {
            com.solvero.appbase.util.system.Log.logger.info("华为API没有链接，开始链接");
            pushClient.connect();
        }
        if (TextUtils.isEmpty(token)) {
            requestToken();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void setAlias(String alias) {

    }

    @Override
    public void setTags(String tags) {
    }

    @Override
    public void deleteAlias(String alias) {

    }

    @Override
    public void deleteTag(String tag) {
    }

    @Override
    public void setMobileNumber(String mobileNumber) {
    }

    @Override
    public void setUserAccount(String userAccount) {

    }

    @Override
    public void setMargins(int l, int t, int r, int b) {

    }

    @Override
    public void stopPush() {

    }

    @Override
    public void resumePush() {

    }

    @Override
    public void setPushEnabled(boolean enabled) {
        // Switches reception of normal pass-through messages on the shared client.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(pushClient,enabled);
    }

    @Override
    public String getChannelId() {
        return "2";
    }

    /**
     * 向hms请求push token
     */
    private void requestToken() {
        if(!isClientConnected()) {
            com.solvero.appbase.util.system.Log.logger.debug("get token failed, HMS is disconnect.");
            return;
        }
        // await() blocks, so each request gets its own thread; its result is dropped here because
        // the token is delivered to HWPushReceiver.
        Thread thread = new Thread() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.getToken(pushClient).await();
            }
        };
        thread.start();
    }

    /**
     * 向hms查询push状态时调用
     */
    private void queryPushState() {
        if (!isClientConnected()) {
            com.solvero.appbase.util.system.Log.logger.debug("get push state failed, HMS is disconnect.");
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                HuaweiPush.HuaweiPushApi.getPushState(pushClient);
            }
        };
        thread.start();
    }
    private static boolean isClientConnected() {
        return pushClient != null && pushClient.isConnected();
    }

    private void deleteTokenInBackground() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Read once into a local so the emptiness check and the delete call use the
                    // same value.
                    String currentToken = token;
                    if (!TextUtils.isEmpty(currentToken) && pushClient != null) {
                        HuaweiPush.HuaweiPushApi.deleteToken(pushClient,currentToken);
                        // Both fields are cleared only when deleteToken returns normally; on an
                        // exception they are kept and the error is logged.
                        token = null;
                        belongId = null;
                    } else {
                        com.solvero.appbase.util.system.Log.logger.warn("delete token's params is invalid.");
                    }
                } catch (Exception e) {
                    com.solvero.appbase.util.system.Log.logger.error("delete token exception, " + e.toString());
                }
            }
        }.start();
    }


    /**
     * Package-private hook that HWPushReceiver.onToken uses to store what HMS delivered; it
     * overwrites any earlier token and belongId, including with null.
     */
    static void setToken(String ptoken, String bid) {
        token = ptoken;
        belongId = bid;
    }


    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {

    }
}
