/*
 * Adapts MiPushClient to the PushHelper interface, mapping each alias, tag, account, accept-time
 * and pause/resume call onto a client call with the app context and a null final argument.
 * initPush registers with the app's credentials every time it runs. getToken reads back and logs
 * the registration id that the client stores. deleteToken and setPushEnabled do nothing here.
 * XMPushReceiver.onCommandResult handles the results these commands produce.
 */
package com.solvero.appbase.push.xmpush;

import android.app.Activity;

import com.solvero.appbase.push.PushHelper;
import com.solvero.appbase.util.system.Log;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XMPushHelper extends PushHelper {
    //小米提供
    private static final String appId = "YOUR_XIAOMI_APP_ID";
    private static final String appKey = "YOUR_XIAOMI_APP_KEY";


    @Override
    public String getChannelId() {
        return "4";
    }


    @Override
    public void initPush() {
        // No stored id is checked first, so registerPush is called on every initPush.
        MiPushClient.registerPush(getContext(), appId, appKey);
    }

    @Override
    public void deleteToken() {
    }

    @Override
    public String getToken() {
        String regId = MiPushClient.getRegId(getContext());
        Log.instance.info("xiaomi push regId="+regId);
        return regId;
    }

    @Override
    public void onActivityStart(Activity activity) {

        ///无需在activity中手动调用onstart
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }


    @Override
    public void setAlias(String alias) {
        MiPushClient.setAlias(getContext(),alias,null);
    }

    @Override
    public void setTags(String tag) {
        MiPushClient.subscribe(getContext(),tag,null);
    }

    @Override
    public void deleteAlias(String alias) {
        MiPushClient.unsetAlias(getContext(),alias,null);
    }

    @Override
    public void deleteTag(String tag) {
        MiPushClient.unsubscribe(getContext(),tag,null);
    }

    @Override
    public void setMobileNumber(String mobileNumber) {
        MiPushClient.f(getContext(),mobileNumber,null);
    }

    @Override
    public void setUserAccount(String account) {
        MiPushClient.g(getContext(),account,null);
    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {
        // The four ints go in order into setAcceptTime's start hour, start minute, end hour and
        // end minute. For example, 8, 0, 22, 0 gives a window from 08:00 to 22:00.
        MiPushClient.setAcceptTime(getContext(),left,top,right,bottom,null);

    }

    @Override
    public void stopPush() {
        MiPushClient.pausePush(getContext(),null);
    }

    @Override
    public void resumePush() {
        MiPushClient.resumePush(getContext(),null);
    }

    @Override
    public void setPushEnabled(boolean enabled) {

    }
}
