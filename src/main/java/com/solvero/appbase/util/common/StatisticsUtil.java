/*
 * Forwards page views, custom events and API timings to two analytics SDKs, MobclickAgent and
 * StatService, and relays activity lifecycle calls to PushHelper. Page tracking is paired: the
 * resume and pause methods, like the fragment start and end methods, name the page by its class
 * name so that start and end match. The screen-specific helpers build an event name and a
 * key-value map and then call trackEvent. The Event descriptors declare key names, which
 * trackEvent(Event, String...) pairs with values by position.
 */
package com.solvero.appbase.util.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.solvero.appbase.AppBase;
import com.solvero.appbase.push.PushHelper;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.system.Log;
import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class StatisticsUtil {

    public static void onActivityCreate(Activity activity) {
    }

    /**
     * Calls only PushHelper's activity-start hook; the resume and pause hooks are called from
     * trackActivityResume and trackActivityPause.
     */
    public static void bindPushToActivity(Activity activity) {
        PushHelper.getInstance().onActivityStart(activity);
    }

    public static void onActivityStop(Activity activity) {
    }


    public static final String API_TIME_COST_EVENT = "apiTimeCostEvent";
    public static final String API_URL = "apiUrl";

    /**
     * Must be paired with trackActivityPause for the same activity. Both derive the page name from
     * getClass().getName(), so a subclass is recorded under its own name.
     */
    public static void trackActivityResume(Activity activity) {
        MobclickAgent.onPageStart(activity.getClass().getName());
        MobclickAgent.onResume(activity);
        PushHelper.getInstance().onActivityResume(activity);
        StatService.trackBeginPage(activity, activity.getClass().getName());
    }

    public static void trackActivityPause(Activity activity) {
        MobclickAgent.onPageEnd(activity.getClass().getName());
        MobclickAgent.onPause(activity);
        PushHelper.getInstance().onActivityPause(activity);
        StatService.trackEndPage(activity, activity.getClass().getName());
    }

    /**
     * Only MobclickAgent is told about fragment pages; StatService and PushHelper receive activity
     * pages alone.
     */
    public static void trackFragmentStart(Fragment fragment) {
        MobclickAgent.onPageStart(fragment.getClass().getName());
    }

    public static void trackFragmentEnd(Fragment fragment) {
        MobclickAgent.onPageEnd(fragment.getClass().getName());
    }

    /**
     * 统计点击事件（基于id）
     */
    public static void trackEvent(Context context, String idString) {
        Log.debugLog.debug("统计: event=" + idString);
        MobclickAgent.onEvent(context, idString);
        StatService.trackCustomEvent(context, idString);
    }

    /**
     * 统计点击事件（基于id）
     */
    public static void trackEvent(Context context, String idString,
                                  HashMap<String, String> kvs) {
        Log.debugLog.debug("统计: " + "event=" + idString + (kvs == null ? "" : kvs.toString()));
        MobclickAgent.onEvent(context, idString, kvs);

        // StatService takes attributes as a Properties object, so the map is copied entry by
        // entry, and a null or empty map falls back to the call without attributes. Properties
        // rejects null keys and values, so each entry must be non-null.
        if (kvs == null || kvs.isEmpty()) {
            StatService.trackCustomEvent(context, idString);
        } else {
            Properties prop = new Properties();
            for (Map.Entry<String, String> entry : kvs.entrySet()) {
                prop.setProperty(entry.getKey(), entry.getValue());
            }
            StatService.trackCustomKVEvent(context, idString, prop);
        }
    }

    /**
     * 统计带时长的事件 单位：毫秒
     */
    public static void trackTimedEvent(Context context, String idString,
                                       HashMap<String, String> kvs, int duration) {
        // The duration goes to MobclickAgent as the event value and to StatService as a "du"
        // property. That property is set before the caller's entries, so a caller key named "du"
        // replaces it. Example: duration 1200 with {page: a} sends du=1200 and page=a.
        MobclickAgent.onEventValue(context, idString, kvs, duration);
        Properties prop = new Properties();
        prop.setProperty("du",
                String.valueOf(duration));
        if (kvs != null && !kvs.isEmpty()) {
            for (Map.Entry<String, String> entry : kvs.entrySet()) {
                prop.setProperty(entry.getKey(), entry.getValue());
            }
        }

        StatService.trackCustomKVEvent(context, idString, prop);
    }


    /**
     * 上报api接口相应时间
     *
     * @param apiUrl        apiUrl
     * @param timeMs        响应时间
     * @param response      响应结果
     * @param isHttpSuccess http是否成功
     */
    public static void reportApiTime(String apiUrl, int timeMs, HttpResult response, boolean isHttpSuccess) {
        //友盟统计事件
        HashMap<String, String> kvs = new HashMap<>();
        kvs.put(API_URL, apiUrl);
        MobclickAgent.onEventValue(AppBase.getAppContext(), API_TIME_COST_EVENT,
                kvs, timeMs);

        //腾讯统计
        StatAppMonitor monitor = new StatAppMonitor(apiUrl);
        // The monitor gets the elapsed time, the result's code, the UTF-8 byte size of the raw
        // JSON (0 when it is null), and a result type of 0 for HTTP success or 1 otherwise.
        // response must be non-null, because getCode is called on it.
        monitor.setMillisecondsConsume(timeMs);
        monitor.setReturnCode(response.getCode());
        try {
            String rawJson = response.getRawJson();
            monitor.setRespSize(rawJson == null ? 0 : rawJson.getBytes("UTF-8").length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (isHttpSuccess) {
            monitor.setResultType(0);
        } else {
            monitor.setResultType(1);
        }
        StatService.reportAppMonitorStat(AppBase.getAppContext(), monitor);
    }


    // #首页
    public static final String MAIN_MENU_TAB_FORMAT = "MainMenu-tab%d";
    public static final String NAME_KEY = "name";

    /**
     * tabSeq is zero-based but shown one-based: tabSeq 0 with name "Home" sends the event
     * "MainMenu-tab1" with name=Home.
     */
    public static void trackMainMenuTab(int tabSeq, String tabName) {
        HashMap<String, String> map = new HashMap<>();
        map.put(NAME_KEY, tabName);

        StatisticsUtil.trackEvent(AppBase.getAppContext(),
                String.format(Locale.CHINA,
                        MAIN_MENU_TAB_FORMAT, tabSeq + 1),
                map);
    }

    // #首页页
    public static final String HOME_PAGE_BANNER = "HomePage-banner";
    public static final String BANNER_ID_KEY = "bannerId";

    /**
     * 首页页banner
     *
     * @param bannerId banner的id
     */
    public static void trackHomeBanner(String bannerId) {
        HashMap<String, String> obj = new HashMap<>();
        obj.put(BANNER_ID_KEY, bannerId);
        StatisticsUtil.trackEvent(AppBase.getAppContext(),
                HOME_PAGE_BANNER, obj);
    }


    public static final String HOME_PAGE_ICON_FORMAT = "HomePage-icon-R%d-C%d";
    public static final String HOME_PAGE_NAME_KEY = "name";

    /**
     * Row and column are zero-based but shown one-based: row 0, column 2 gives
     * "HomePage-icon-R1-C3".
     */
    public static void trackHomeIcon(int rowIndex, int colIndex, String name) {

        HashMap<String, String> iconArgs = new HashMap<>();
        iconArgs.put(HOME_PAGE_NAME_KEY, name);
        StatisticsUtil.trackEvent(AppBase.getAppContext(),
                String.format(Locale.CHINA, HOME_PAGE_ICON_FORMAT, rowIndex + 1, colIndex + 1),
                iconArgs);
    }

    // #我要资讯页
    public static final String NEWS_LIST_BANNER = "NewsList-banner";
    public static final String NEWS_BANNER_ID_KEY = "bannerId";

    public static void trackNewsBanner(String bannerId) {
        HashMap<String, String> map = new HashMap<>();
        map.put(NEWS_BANNER_ID_KEY, bannerId);
        StatisticsUtil.trackEvent(AppBase.getAppContext(),
                NEWS_LIST_BANNER, map);
    }

    //#工具箱
    public static final String TOOLS_BOX_ICON_FORMAT = "ToolsBox-icon-R%d-C%d";
    public static final String TOOLS_NAME_KEY = "name";

    /**
     * Uses the same numbering as trackHomeIcon: row 1, column 0 gives "ToolsBox-icon-R2-C1".
     */
    public static void trackToolsBoxIcon(int rowIndex, int colIndex, String name) {

        HashMap<String, String> map = new HashMap<>();
        map.put(TOOLS_NAME_KEY, name);
        StatisticsUtil.trackEvent(AppBase.getAppContext(),
                String.format(Locale.CHINA, TOOLS_BOX_ICON_FORMAT, rowIndex + 1, colIndex + 1),
                map);
    }


    /**
     * Describes a predefined event: its name plus the attribute keys expected when it is sent. The
     * constructor is package-private, so descriptors are declared inside this package, as in the
     * nested interfaces below.
     */
    public static class Event {
        String name;
        String[] keys;

        Event(String name, String... keys) {
            this.name = name;
            this.keys = keys;
        }

        String getName() {
            return name;
        }

        String[] getKeys() {
            return keys;
        }
    }

    public static final String RESULT_KEY = "result";
    public static final String OK_VALUE = "OK";

    /**
     * Values are paired with keys by position, so there must be at least as many values as keys,
     * and extra values are ignored. An event with no keys goes through the call without
     * attributes. Example: trackEvent(EventPayGasOnline.PAY_RESULT, OK_VALUE) sends
     * "PayGasOnline-pay-result" with result=OK.
     */
    public static void trackEvent(Event event, String... values) {
        HashMap<String, String> map = new HashMap<>();
        String[] keys = event.getKeys();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                map.put(keys[i], values[i]);
            }
        }

        if (map.isEmpty()) {
            StatisticsUtil.trackEvent(AppBase.getAppContext(), event.getName());
        } else {
            StatisticsUtil.trackEvent(AppBase.getAppContext(), event.getName(), map);
        }

    }

    /**
     * Interface fields are implicitly public static final, so each Event here is a shared constant
     * named PREFIX plus a suffix, for example "VehicleFault-open".
     */
    public interface EventVehicleFault {
        String PREFIX = "VehicleFault-";

        Event OPEN = new Event(PREFIX + "open");//  ／进入车服务中车辆出现故障界面
        Event CLICK = new Event(PREFIX + "click");//  ／点击“开始检测”按钮
        Event CLICK_RESULT = new Event(PREFIX + "click-result", RESULT_KEY);
        Event RESULT = new Event(PREFIX + "result", RESULT_KEY);//故障结果
    }

    public interface EventPayGasOnline {
        String PREFIX = "PayGasOnline-";

        Event OPEN = new Event(PREFIX + "open");
        Event CLICK = new Event(PREFIX + "click");
        Event CLICK_RESULT = new Event(PREFIX + "click-result", RESULT_KEY);
        Event PAY = new Event(PREFIX + "pay");
        Event PAY_RESULT = new Event(PREFIX + "pay-result", RESULT_KEY);
    }

    public interface EventCarQuotation {
        String PREFIX = "CarQuotation-";

        Event OPEN = new Event(PREFIX + "open");// ／进入车险中车险报价单页面
        Event CLICK = new Event(PREFIX + "click");//  点击询价分享按钮
        Event CLICK_RESULT = new Event(PREFIX + "click-result", RESULT_KEY);
        Event RESULT = new Event(PREFIX + "result", RESULT_KEY);//询价分享结果
        Event SUBMIT_PHONE = new Event(PREFIX + "submitPhone");
        Event SUBMIT_PHONE_RESULT = new Event(PREFIX + "CarQuotation-" + "submitPhone-result", RESULT_KEY);
    }

    public interface EventLuckyCarplate {
        String PREFIX = "LuckyCarPlate-";

        Event OPEN = new Event(PREFIX + "open");
        Event CLICK = new Event(PREFIX + "click");
        Event RESULT = new Event(PREFIX + "result", RESULT_KEY);
    }
}
