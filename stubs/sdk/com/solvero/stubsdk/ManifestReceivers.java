// Shared by the push SDK stand-ins (Huawei, Meizu, Xiaomi): hands an SDK intent to the app's manifest
// receivers, as the SDKs would; no push server.
package com.solvero.stubsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ManifestReceivers {

    private ManifestReceivers() {
    }

    /** Sends the intent, by explicit component, to every receiver of the app's manifest that extends base. */
    public static void send(Context context, Intent intent, Class<?> base) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return;
            }
            for (ActivityInfo receiver : info.receivers) {
                try {
                    Class<?> type = Class.forName(receiver.name, false, context.getClassLoader());
                    if (base.isAssignableFrom(type)) {
                        context.sendBroadcast(new Intent(intent).setComponent(
                                new ComponentName(context.getPackageName(), receiver.name)));
                    }
                } catch (ClassNotFoundException ignored) {
                    // a receiver declared but not present: skip it
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // no package info: nobody to tell
        }
    }
}
