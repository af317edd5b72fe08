package com.solvero.appbase.push.mzpush;

import android.content.Context;

import com.solvero.appbase.R;
import com.solvero.appbase.util.system.Log;
import com.solvero.appbase.util.todo.TodoHelper;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MZPushReceiver extends MzPushMessageReceiver {
    @Override
    @Deprecated
    //废弃 用onRegisterStatus
    public void onRegister(Context context, String pushId) {
        Log.instance.info("onRegister pushid=" + pushId);
        // Uses the pushId delivered with the callback rather than reading it again from
        // PushManager.
        PushManager.checkPush(context, MZPushHelper.appId, MZPushHelper.appKey, pushId);
    }

    ///消息到达回调，通过PassThoughMessage参数对消息进行透传
    @Override
    public void onMessage(Context context, String messageContent) {
        // The raw message string goes to dispatchJson unchanged, so any parsing or validation
        // happens there.
        TodoHelper.getInstance().dispatchJson(context, messageContent);
    }

    @Override
    @Deprecated
    //废弃 用onUnRegisterStatus
    public void onUnRegister(Context context, boolean b) {
        Log.instance.info("onUnRegister: b=" + b);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        //应用可以修改通知栏的样式，可自设置通知栏logo
        pushNotificationBuilder.setmStatusbarIcon(R.mipmap.notification_status_bar_icon);
    }

    @Override
    //通知栏消息或透传消息的开关未打开时，重新打开推送
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // Either switch being off is enough. For example, if notification messages are on but
        // pass-through is off, switchPush still runs with true. The push id is read from
        // PushManager at that moment.
        if (!pushSwitchStatus.isSwitchNotificationMessage() || !pushSwitchStatus.isSwitchThroughMessage()) {
            PushManager.switchPush(context, MZPushHelper.appId, MZPushHelper.appKey, PushManager.getPushId(context), true);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // Status objects are only logged here, so a failed registration leaves no other trace in
        // this class.
        Log.instance.info("onRegisterStatus " + registerStatus);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.instance.info("onUnRegisterStatus " + unRegisterStatus);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.instance.info("onSubTagsStatus " + subTagsStatus);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.instance.info("onSubAliasStatus " + subAliasStatus);
    }

    @Override
    //用于在通知栏消息到达时回调，用户可以在这接收到消息时做些统计操作
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContentString) {
        Log.instance.info("onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }

    @Override
    ///用于在通知栏消息点击时回调，用户可以在这接收到消息时做些统计操作
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContentString) {
        Log.instance.info("onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
        // Only the self-defined content is dispatched, not the title or body. Arrivals and
        // deletions are logged without dispatching anything.
        TodoHelper.getInstance().dispatchJson(context, selfDefineContentString);
    }

    @Override
    ///用于在通知栏消息关闭时回调
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContentString) {
        Log.instance.info("onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineContentString);
    }
}
