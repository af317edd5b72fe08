/*
 * Handles Android runtime-permission requests for one BaseActivity, pairing each request with a
 * listener through a request code. requestPermissions checks current grants. If all are granted it
 * calls the listener at once; otherwise doRequestPermissions stores the listener under a fresh
 * code and asks the system. A stored listener fires only when onRequestPermissionsResult is called
 * with its code. That call removes the listener and reports either full grant or the list of
 * denied permissions.
 */
package com.solvero.appbase.util.security;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.solvero.appbase.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 权限申请
 *
 * 通过activity的getPermissionManager方法获得PermissionManager，
 * 每次申请使用递增的requestCode记录对应的回调监听
 */
public class PermissionManager {
    /**
     * Codes start at 0 and rise by one per request, so each pending listener has its own key in
     * pendingListeners.
     */
    private AtomicInteger requestCodeSeed = new AtomicInteger(0);
    // 存储 requestCode 与对应的回调监听
    private SparseArray<PermissionsListener> pendingListeners = new SparseArray<>();

    // 从activity获取PermissionManager
    public static PermissionManager forActivity(BaseActivity activity) {
        return activity.getPermissionManager();
    }

    private BaseActivity activity;
    public PermissionManager(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when everything was already granted; the listener has then been called
     * before returning. False means the outcome arrives later through onRequestPermissionsResult.
     */
    public boolean requestPermissions(PermissionsListener listener, String... permissions) {
        boolean permissionsGranted = this.hasPermissions(permissions);
        if (!permissionsGranted) {
            // 请求对应的权限
            this.doRequestPermissions(listener, permissions);
        } else {
            listener.onPermissionsGranted();
        }
        return permissionsGranted;
    }

    public boolean hasPermissions(String... permissions) {
        // Null or empty permissions count as granted, so a request for nothing calls
        // onPermissionsGranted immediately.
        int count = permissions == null ? 0 : permissions.length;
        for (int i = 0; i < count; i++){
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void doRequestPermissions(PermissionsListener listener, String... permissions) {
        // getAndIncrement returns the previous value, so the first request uses code 0.
        int requestCode = requestCodeSeed.getAndIncrement();
        // 记录回调监听
        pendingListeners.put(requestCode, listener);

        // 发送请求
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }



    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes with no stored listener, such as ones already handled, are ignored.
        PermissionsListener listener = pendingListeners.get(requestCode);
        if (listener != null) {
            // Removing the entry means the listener is called at most once per request.
            pendingListeners.remove(requestCode);

            int count = permissions.length;
            List<String> deniedPermissions = new ArrayList<>();
            // 解析结果
            for (int i = 0; i < count; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // An empty result array counts as denial with an empty denied list, not as a grant.
            // Example: CAMERA granted and LOCATION denied give onPermissionsDenied with only
            // LOCATION.
            if (deniedPermissions.size() == 0 && count > 0) {
                listener.onPermissionsGranted();
            } else {
                listener.onPermissionsDenied(deniedPermissions.toArray(new String[deniedPermissions.size()]));
            }
        }
    }

    public interface PermissionsListener {
        void onPermissionsGranted();

        void onPermissionsDenied(String[] denied);
    }
}
