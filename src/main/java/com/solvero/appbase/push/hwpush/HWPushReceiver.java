package com.solvero.appbase.push.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.solvero.appbase.util.todo.TodoHelper;
import com.huawei.hms.support.api.push.PushReceiver;

public class HWPushReceiver extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // If the bundle lacks "belongId", getString gives null and null is what gets stored.
        String beloginid = bundle.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + beloginid;
        com.solvero.appbase.util.system.Log.logger.debug(content);
        HWPushHelper.setToken(token, beloginid);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // CP 可以自己解析消息内容，然后做相应的处理
            String content = new String(msg, "UTF-8");
            String text = "Receive a Push pass-by message： " + content;
            com.solvero.appbase.util.system.Log.logger.debug(text);
            TodoHelper.getInstance().dispatchJson(context, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // 判断事件类型
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default for a missing id, so only a nonzero id leads to a cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            //判断是否是可清理的通知
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String message = "receive extented notification message: " + extras.getString("pushMsg");
            com.solvero.appbase.util.system.Log.logger.debug(message);
        }
        // Every event, handled or not, is still passed to the base class.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String text = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            com.solvero.appbase.util.system.Log.logger.debug(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
