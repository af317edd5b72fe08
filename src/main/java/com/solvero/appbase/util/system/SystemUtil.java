/*
 * Static queries about the device, the app package and the network, all made through the
 * application context from x.app(). getNetWorkType combines two inputs: the radio generation from
 * getNetworkGeneration (2, 3, 4 or 0), and an operator family. The family is read first from the
 * preferred APN's user column, then from the active network's extra info. Each family pairs with
 * the generation to pick a NetWorkType. Most queries catch failures and return a fallback (null,
 * -1 or OTHER) instead of throwing.
 */
package com.solvero.appbase.util.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.storage.IOUtil;

import org.xutils.x;

/**
 * SystemUtil包含了系统一些操作相关的工具方法
 */
public class SystemUtil {
    private SystemUtil() {

    }

    /**
     * Content URI of the preferred APN row, which is queried to detect the ctwap and ctnet family.
     */
    private static Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Names sorted into three families. The first pair is matched by prefix against the APN user
     * column; the rest are matched exactly against the lowercased extra info.
     */
    private static final String CT_WAP = "ctwap";
    private static final String CT_NET = "ctnet";
    private static final String CM_WAP = "cmwap";
    private static final String CM_NET = "cmnet";
    private static final String UNI_3G_NET = "3gnet";
    private static final String UNI_3G_WAP = "3gwap";
    private static final String UNI_WAP = "uniwap";
    private static final String UNI_NET = "uninet";


    /**
     * 以下用于网络类型常量值定义
     */

    private static final int NET_UNKNOWN = 0; // 未知网络

    private static final int NET_2G = 2; // 2G

    private static final int NET_3G = 3; // 3G

    private static final int NET_4G = 4; // 4G


    /**
     * 获取设备号
     *
     * @return 设备号
     */
    public static String getImei() {
        // Falls back from the telephony device id to the ANDROID_ID setting, then to a fixed
        // string, so the result is never null. A SecurityException from a missing phone-state
        // permission is caught and leads to the fallback.
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imei == null) {
            try {
                String androidId = Settings.Secure.getString(x.app().getContentResolver(), Settings.Secure.ANDROID_ID);
                imei = androidId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imei == null) {
                imei = "sorry! i have no imei!!!";
            }
        }
        return imei;
    }

    /**
     * 获取版本名
     *
     * @return 版本名
     */
    public static String getVersionName() {
        PackageManager packageManager = x.app().getPackageManager();
        String version = null;
        try {
            // Flags of 0 request no extra package data. On NameNotFoundException the result stays
            // null.
            PackageInfo packageInfo = packageManager.getPackageInfo(x.app().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        PackageManager packageManager = x.app().getPackageManager();
        // -1 is returned when the package lookup fails.
        int version = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(x.app().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 网络是否连接，连接返回ture
     *
     * @return 网络是否连接
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) x.app()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connecting network counts as connected. With no active network the result is false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * 获取屏幕的宽度，单位为px值
     *
     * @return
     */
    public static int getScreenWidth() {
        return DimenUtils.getScreenWidth();
    }

    /**
     * 获取屏幕的高度，单位为px值
     *
     * @return
     */
    public static int getScreenHeight() {
        return DimenUtils.getScreenHeight();
    }


    /**
     * 获取网络类型
     *
     * @return NetWorkType
     */
    public static NetWorkType getNetWorkType() {
        try {
            // 获取系统的连接服务
            ConnectivityManager cm = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取活动的网络连接信息
            NetworkInfo activeInfo = cm.getActiveNetworkInfo();
            // No active network, or one reported as unavailable, yields NONE. An exception
            // anywhere in the lookup yields OTHER.
            if (activeInfo != null && activeInfo.isAvailable()) {
                //判断是否为WiFi
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetWorkType.WIFI;
                }
                //判断是否为移动网络
                else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The generation is read before the family is known because every family maps
                    // it the same way: 2, 3 and 4 go to that family's 2G, 3G and 4G values, and
                    // anything else goes to OTHER.
                    int gen = getNetworkGeneration();
                    Cursor apnCursor = null;
                    try {
                        apnCursor = x.app().getContentResolver().query(PREFER_APN_URI, null, null, null, null);
                        if (apnCursor != null) {
                            // Only the first row's user column is read. An empty cursor or a
                            // missing column throws, and the catch turns that into a quiet close
                            // and a fall-through to the extra-info check.
                            apnCursor.moveToFirst();
                            int index = apnCursor.getColumnIndex("user");
                            String curApn = apnCursor.getString(index);
                            // For example, user "ctnet" on an LTE radio gives gen 4 and returns
                            // CT_4G. The cursor is closed on both branches before leaving or
                            // falling through.
                            if (!TextUtils.isEmpty(curApn) && (curApn.startsWith(CT_WAP) || curApn.startsWith(CT_NET))) {
                                apnCursor.close();
                                switch (gen) {
                                    case NET_2G:
                                        return NetWorkType.CT_2G;
                                    case NET_3G:
                                        return NetWorkType.CT_3G;
                                    case NET_4G:
                                        return NetWorkType.CT_4G;
                                    default:
                                        return NetWorkType.OTHER;
                                }
                            } else {
                                //调用getExtraInfo可以得到当前是wap or net
                                apnCursor.close();
                            }
                        }
                    } catch (Exception sq) {
                        // Reached on any failure while reading the cursor. The close here is quiet
                        // because the cursor may be null or already closed.
                        IOUtil.closeCursorQuietly(apnCursor);
                    }
                    String netMode = activeInfo.getExtraInfo();
                    Log.primaryLog.debug("==================netmode:" + netMode);

                    if (netMode != null) {
                        // Lowercased and then matched exactly, so "CMNET" matches cmnet but a name
                        // with extra text after it does not.
                        netMode = netMode.toLowerCase();
                        switch (netMode) {
                            case CM_WAP:
                            case CM_NET:
                                switch (gen) {
                                    case NET_2G:
                                        return NetWorkType.CM_2G;
                                    case NET_3G:
                                        return NetWorkType.CM_3G;
                                    case NET_4G:
                                        return NetWorkType.CM_4G;
                                    default:
                                        return NetWorkType.OTHER;
                                }
                            case UNI_3G_NET:
                            case UNI_3G_WAP:
                            case UNI_NET:
                            case UNI_WAP:
                                switch (gen) {
                                    case NET_2G:
                                        return NetWorkType.CU_2G;
                                    case NET_3G:
                                        return NetWorkType.CU_3G;
                                    case NET_4G:
                                        return NetWorkType.CU_4G;
                                    default:
                                        return NetWorkType.OTHER;
                                }
                            // An unrecognized name, like a null extra info, falls through to OTHER
                            // below.
                            default:
                                break;
                        }
                    }
                }
            } else {//无可用网络
                return NetWorkType.NONE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NetWorkType.OTHER;
        }
        // Reached for an active network that is neither WiFi nor mobile, or for a mobile one whose
        // APN and extra info match no family.
        return NetWorkType.OTHER;
    }

    /**
     * 获取移动网络类型
     *
     * @return
     */
    private static int getNetworkGeneration() {
        int gen;
        TelephonyManager telephonyManager = (TelephonyManager) x.app().getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // Maps TelephonyManager radio types to 2, 3 or 4. LTE is the only type mapped to 4G, and
        // any type not listed gives NET_UNKNOWN (0), which callers turn into OTHER.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                gen = NET_2G;
                break;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                gen = NET_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                gen = NET_4G;
                break;
            default:
                gen = NET_UNKNOWN;
        }
        return gen;
    }
}
