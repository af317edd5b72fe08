/*
 * JPush backend used when no ROM-specific channel matches. initPush() sets the SDK debug flag from
 * the app's debug mode and then initialises JPush with the application context. Activity resume
 * and pause are forwarded to JPushInterface, and the token is the JPush registration id. Most
 * other operations have empty bodies.
 */
package com.solvero.appbase.push.jpush;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.solvero.appbase.push.PushHelper;

public class JPushHelper extends PushHelper {
    @Override
    public void initPush() {
        // Debug mode is set before init() so it already applies while the SDK starts.
        JPushInterface.setDebugMode(isDebugMode());
        JPushInterface.init(getContext());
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

    }

    @Override
    public String getChannelId() {
        return "1";
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {
        JPushInterface.onResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        JPushInterface.onPause(activity);
    }

    @Override
    public void deleteToken() {

    }

    @Override
    public String getToken() {
        // Asked of the SDK on every call; nothing is cached in this class.
        return JPushInterface.getRegistrationID(getContext());
    }
}
