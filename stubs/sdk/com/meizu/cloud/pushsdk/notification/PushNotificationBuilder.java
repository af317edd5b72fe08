// Stand-in for the Meizu push SDK notification builder: holds the status bar icon the app sets.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusbarIcon;

    public void setmStatusbarIcon(int iconRes) {
        this.statusbarIcon = iconRes;
    }
}
