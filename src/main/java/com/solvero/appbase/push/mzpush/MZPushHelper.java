/*
 * Wraps the PushManager SDK behind the PushHelper interface. initPush registers when no push id is
 * stored yet, and otherwise checks the id already held. getToken reads that stored push id back,
 * and the alias calls send it along with the shared appId and appKey. SDK callbacks arrive in
 * MZPushReceiver, which reads the same two constants. Several PushHelper operations are left as
 * no-ops in this helper.
 */
package com.solvero.appbase.push.mzpush;

import android.app.Activity;

import com.solvero.appbase.push.PushHelper;
import com.solvero.appbase.util.system.Log;
import com.meizu.cloud.pushsdk.PushManager;

public class MZPushHelper extends PushHelper {
    //魅族提供
    final static String appId = "YOUR_MEIZU_APP_ID";
    final static String appKey = "YOUR_MEIZU_APP_KEY";

    @Override
    public String getChannelId() {
        return "3";
    }

    @Override
    public void initPush() {
        String pushId = PushManager.getPushId(getContext());
        // A null or empty id means the device holds no push id, so register is called; otherwise
        // checkPush is sent with the existing id.
        if (pushId == null || pushId.isEmpty()) {
            PushManager.register(getContext(), appId, appKey);
        } else {
            PushManager.checkPush(getContext(), appId, appKey, pushId);
        }
    }

    @Override
    public void deleteToken() {
        PushManager.unRegister(getContext(), appId, appKey);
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
    public String getToken() {
        String pushId = PushManager.getPushId(getContext());
        Log.instance.info("meizu push pushId=" + pushId);
        return pushId;
    }

    @Override
    public void setAlias(String alias) {
        // getToken is called on every alias change, so the subscription uses whatever push id the
        // SDK reports right now. Before registration finishes, that id can be null or empty.
        PushManager.subScribeAlias(getContext(), appId, appKey, getToken(), alias);
    }

    @Override
    public void setTags(String tag) {
        PushManager.unSubScribeAlias(getContext(), appId, appKey, getToken(), tag);
    }

    @Override

    public void deleteAlias(String alias) {

    }

    @Override
    public void deleteTag(String tag) {

    }

    @Override
    public void setMobileNumber(String cellnum) {

    }

    @Override
    public void setUserAccount(String userAccount) {

    }

    @Override
    public void setMargins(int left, int top, int right, int bottom) {

    }

    @Override
    public void stopPush() {

    }

    @Override
    public void resumePush() {

    }

    @Override
    public void setPushEnabled(boolean enabled) {
    }
}
