/*
 * Opens Weex JS pages on behalf of native Activity classes and passes results back, similar to
 * startActivityForResult. A static block snapshots WXEventModule.JSFile2LocalViewMap into a
 * reverse map from class to JS path, marking classes reached from several paths as ambiguous so
 * lookups for them throw. startJsActivity turns the @JsPage annotation into a parameter map tagged
 * with a fresh request code, then opens the page, or the login page carrying the target path that
 * resumeOpen opens later. Results live per JS path in the shared WXEventModule: setResultWithCode
 * writes, getResult reads, clearResult removes, takeResult reads then removes.
 */
package com.solvero.clcwapp.app_common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvero.appbase.AppBase;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.main_menu.SplashActivity;
import com.solvero.weex.extend.WXNativeBridge;
import com.solvero.weex.extend.module.WXEventModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类似android:startActivityForResult的功能
 *
 * <p>
 * 具体接口定义：
 * {@link #startJsActivity}
 * {@link #getResult}
 * {@link #clearResult(Class)}
 * </p>
 *
 * <p>
 * 强制要求所有接收返回值的activity必须在{@link WXEventModule#JSFile2LocalViewMap}中添加映射关系
 * 并且不要出现重复映射
 * </p>
 * <p>
 * JsPage注解可以设置viewTitle，和requireLogin参数用于判定是否需要登录
 * </p>
 */
public class JsPageRouter {

    /**
     * Static entry points only; no instances.
     */
    private JsPageRouter() {
    }

    /**
     * Codes start at 1 and stay positive: when the counter reaches Integer.MAX_VALUE that value is
     * still returned, the counter is reset to 0, and the next call returns 1.
     */
    private static int nextRequestCode() {
        int count = requestCodeCounter.incrementAndGet();
        if (count == Integer.MAX_VALUE) {
            requestCodeCounter.set(0);
        }
        return count;
    }

    private static String jsPathOf(Class<? extends Activity> activity) {
        // Checked before the map lookup because ambiguous classes are removed from pathByActivity
        // and would otherwise get the misleading "missing mapping" error.
        if (ambiguousActivities.contains(activity)) {
            throw new RuntimeException("存在多个JSPATH对应该class:" + activity);
        }
        String jsPath = pathByActivity.get(activity);
        if (TextUtils.isEmpty(jsPath)) {
            throw new RuntimeException("请在" + WXEventModule.class.getName() + "里设置jsPath和activity clazz的映射关系 class:" + activity);
        }
        return jsPath;
    }

    /**
     * Forward lookup; rejects both unmapped paths and mapped classes that are not Activity
     * subclasses.
     */
    private static Class<? extends Activity> activityClassOf(String jsPath) {
        Class activity = WXEventModule.JSFile2LocalViewMap.get(jsPath);
        if (activity == null || !Activity.class.isAssignableFrom(activity)) {
            throw new RuntimeException("请在" + WXEventModule.class.getName() + "里设置jsPath和activity clazz的映射关系 jsPath:" + jsPath);
        }
        return activity;
    }

    /**
     * 跳转到js页面
     *
     * @param context  启动页面使用的context，跳转{@link SplashActivity}时改用AppBase.getApp()
     * @param activity js页面的annotation对应的activity
     * @param params   按注解paramNames顺序对应的参数值
     * @return 返回一个自增的请求码
     */
    public static int startJsActivity(Context context, Class<? extends Activity> activity, Object... params) {
        // The annotation may be absent, but jsPathOf still throws first for an unmapped or
        // ambiguous class.
        JsPage jsPage = activity.getAnnotation(JsPage.class);
        String jsPath = jsPathOf(activity);
        HashMap<String, Object> paramMap = new HashMap<>();
        String[] paramKeys = jsPage == null ? new String[0] : jsPage.paramNames();
        if (params == null) {
            params = new Object[0];
        }
        // Values pair with names by position; surplus values or names are dropped, as are empty
        // names and null values. With paramNames {"id","name"} and params (5), the map is {id=5}.
        int paramLength = Math.min(paramKeys.length, params.length);
        for (int i = 0; i < paramLength; i++) {
            String key = paramKeys[i];
            Object value = params[i];
            if (!TextUtils.isEmpty(key) && value != null) {
                paramMap.put(key, value);
            }
        }
        int requestCode = nextRequestCode();
        // Put after the caller's values, so the request code always wins over a parameter with the
        // same key.
        paramMap.put(PARAM_REQUEST_CODE_KEY, requestCode);
        // A caller-supplied "ViewTitle" parameter wins; otherwise the annotation's viewTitle is
        // required, and without one a warning toast is shown and the call throws before anything
        // opens.
        if (!paramMap.containsKey("ViewTitle")) {
            String title = jsPage == null ? null : jsPage.viewTitle();
            if (TextUtils.isEmpty(title)) {
                Toast.showWarning("请添加WXEventModule.VIEW_TITLE class:" + activity);
                throw new RuntimeException("请添加WXEventModule.VIEW_TITLE class:" + activity);
            } else {
                paramMap.put("ViewTitle", title);
            }
        }
        // LoginActivity is excluded so opening the login page never redirects to itself.
        boolean requireLogin = jsPage != null && jsPage.requireLogin() && activity != LoginActivity.class;
        UserAccount userAccount = UserAccount.loadLoginModel();
        if (requireLogin && userAccount == null) {
            // The real target is stored so that, after login, parseInput exposes it as the url and
            // resumeOpen can open it.
            paramMap.put(PARAM_TARGET_JSPATH_KEY, jsPath);
            paramMap.put(PARAM_CUR_JSPATH_KEY, "Account/Login.js");
            //跳转SplashActivity时使用AppBase.getApp()作为context
            Context startContext = (activity == SplashActivity.class) ? AppBase.getApp() : context;
            WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(startContext, AppBase.bundleBasePath, "Account/Login.js", paramMap);
        } else {
            paramMap.put(PARAM_CUR_JSPATH_KEY, jsPath);
            //跳转SplashActivity时使用AppBase.getApp()作为context
            Context startContext = (activity == SplashActivity.class) ? AppBase.getApp() : context;
            WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(startContext, AppBase.bundleBasePath, jsPath, paramMap);
        }
        return requestCode;
    }

    /**
     * 跳转到js页面
     *
     * @param context    启动页面使用的context
     * @param name       js页面路径
     * @param jsParametr 参数
     */
    public static void openJsPath(Context context, String name, HashMap<String, Object> jsParametr) {
        // Same flow as startJsActivity but keyed by path, using the titleByPath and
        // loginRequiredPaths tables; no request code is added, a missing title does not throw, and
        // the caller's map is modified in place.
        if (jsParametr == null) {
            jsParametr = new HashMap<>();
        }
        String title = titleByPath.get(name);
        if (!TextUtils.isEmpty(title) && !jsParametr.containsKey("ViewTitle")) {
            jsParametr.put("ViewTitle", title);
        }
        boolean requireLogin = loginRequiredPaths.contains(name);
        UserAccount userAccount = UserAccount.loadLoginModel();
        if (requireLogin && userAccount == null) {
            jsParametr.put(PARAM_TARGET_JSPATH_KEY, name);
            jsParametr.put(PARAM_CUR_JSPATH_KEY, "Account/Login.js");
            //跳转启动页时使用AppBase.getApp()作为context
            Context startContext = ("AppCommon/splash.js".equals(name)) ? AppBase.getApp() : context;
            WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(startContext, AppBase.bundleBasePath, "Account/Login.js", jsParametr);
        } else {
            jsParametr.put(PARAM_CUR_JSPATH_KEY, name);
            //跳转启动页时使用AppBase.getApp()作为context
            Context startContext = ("AppCommon/splash.js".equals(name)) ? AppBase.getApp() : context;
            WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(startContext, AppBase.bundleBasePath, name, jsParametr);
        }
    }

    /**
     * 解析参数
     *
     * @param activity 跳转页的intent
     * @return 返回一个包含三种参数 <br/>
     * {@link PageParams#getName()} 对应 PARAM_CUR_JSPATH_KEY <br/>
     * {@link PageParams#getUrl()} 对应 PARAM_TARGET_JSPATH_KEY <br/>
     * {@link PageParams#getType()} 对应 PARAM_REQUEST_CODE_KEY <br/>
     */
    @SuppressWarnings("unchecked")
    public static PageParams parseInput(Intent activity) {
        int requestCode = -1;
        String name = null;
        String url = null;
        // Everything arrives in the single "input_data" serializable extra; without it, name and
        // url stay null and requestCode -1.
        HashMap<String, Object> inputData = (HashMap<String, Object>) activity.getSerializableExtra("input_data");
        if (inputData != null) {
            name = (String) inputData.get(PARAM_CUR_JSPATH_KEY);
            url = (String) inputData.get(PARAM_TARGET_JSPATH_KEY);
            Object codeValue = inputData.get(PARAM_REQUEST_CODE_KEY);
            if (codeValue != null) {
                requestCode = (int) codeValue;
            }
        }
        return new PageParams(name, url, requestCode, inputData);
    }

    /**
     * 打开parseInput传递过来的跳转页
     *
     * @param context    启动页面使用的context
     * @param jsParametr parseInput解析出的参数
     * @return 是否有跳转页并已打开
     */
    public static boolean resumeOpen(Context context, PageParams jsParametr) {
        String url = jsParametr.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        HashMap<String, Object> paramMap = jsParametr.getParams();
        // The current-path key is overwritten with the stored target, while the target key stays
        // in the map.
        paramMap.put(PARAM_CUR_JSPATH_KEY, url);
        //跳转启动页时使用AppBase.getApp()作为context
        Context startContext = ("AppCommon/splash.js".equals(url)) ? AppBase.getApp() : context;
        WXNativeBridge.mStaticWXEventModule.openURLFromLocalView(startContext, AppBase.bundleBasePath, url, paramMap);
        return true;
    }

    public static void setResult(Class<? extends Activity> activity, int resultStatus, Object data) {
        String path = jsPathOf(activity);
        setResult(path, resultStatus, data);
    }

    public static void setResult(Activity activity, int resultStatus, Object data) {
        setResult(activity.getClass(), resultStatus, data);
    }

    public static void setResult(String jsPath, int resultStatus, Object data) {
        // Path-only results carry NO_RESULT as their request code.
        setResultWithCode(jsPath, NO_RESULT, resultStatus, data);
    }

    public static void setResult(PageParams pageParams, int resultStatus, Object data) {
        // getName is the current JS path and getType the request code that parseInput read.
        setResultWithCode(pageParams.getName(), pageParams.getType(), resultStatus, data);
    }

    /**
     * 设置返回值
     */
    public static void setResultWithCode(Class<? extends Activity> clazz, int requestCode, int resultStatus, Object data) {
        String path = jsPathOf(clazz);
        setResultWithCode(path, requestCode, resultStatus, data);
    }

    /**
     * 设置返回值
     *
     * @param data Map 或 其他基础类型
     */
    @SuppressWarnings("unchecked")
    public static void setResultWithCode(String jsPath, int requestCode, int resultStatus, Object data) {
        // Status and request code are written first; HashMap data is then flattened into the same
        // map, so a data entry with one of those key names would replace them.
        HashMap<String, Object> output = new HashMap<>();
        output.put(RESULT_CODE_KEY, resultStatus);
        output.put(PARAM_REQUEST_CODE_KEY, requestCode);
        if (data != null) {
            if (data instanceof HashMap) {
                HashMap<String, Object> dataMap = (HashMap<String, Object>) data;
                for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && value != null) {
                        output.put(key, value);
                    }
                }
            } else {
                // Non-HashMap data, including other Map types, is nested under RESULT_DATA_KEY
                // instead of being flattened.
                output.put(RESULT_DATA_KEY, data);
            }
        }
        WXNativeBridge.mStaticWXEventModule.setURLOutputData(jsPath, output);
    }

    public static ResultItem getResult(Class<? extends Activity> clazz) {
        return findResult(clazz);
    }

    /**
     * Reads, then removes, so a second takeResult for the same class gets whatever
     * getURLOutputData returns after removal.
     */
    public static ResultItem takeResult(Class<? extends Activity> clazz) {
        ResultItem result = getResult(clazz);
        clearResult(clazz);
        return result;
    }

    public static void clearResult(Class<? extends Activity> clazz) {
        // A null class is ignored; a mapped class's stored output is removed by JS path.
        if (clazz != null) {
            String jsPath = jsPathOf(clazz);
            clearResultByPath(jsPath);
        }
    }

    static void clearResultByPath(String jsPath) {
        if (!TextUtils.isEmpty(jsPath)) {
            WXNativeBridge.mStaticWXEventModule.removeURLOutputData(jsPath);
        }
    }

    private static ResultItem findResult(Class<? extends Activity> clazz) {
        String jsPath = jsPathOf(clazz);
        return readResult(jsPath);
    }

    @SuppressWarnings("unchecked")
    private static ResultItem readResult(String jsPath) {
        HashMap<String, Object> result = WXNativeBridge.mStaticWXEventModule.getURLOutputData(jsPath);
        if (result == null) {
            return null;
        }
        // Missing request codes read as NO_RESULT, but the status key is unboxed directly and must
        // have been written by setResultWithCode.
        Object requestCodeObj = result.get(PARAM_REQUEST_CODE_KEY);
        int requestCode = NO_RESULT;
        if (requestCodeObj != null) {
            requestCode = (int) requestCodeObj;
        }
        int resultCode = (int) result.get(RESULT_CODE_KEY);
        Object dataObj = result.get(RESULT_DATA_KEY);
        // Flattened HashMap data leaves no RESULT_DATA_KEY, so the whole output map becomes the
        // data. setResultWithCode(path, 3, RESULT_OK, {id=7}) stores {result_key_code=0,
        // param_key_request_code=3, id=7}, which is returned as data with requestCode 3 and
        // resultCode 0.
        if (dataObj == null) {
            dataObj = result;
        }
        return new ResultItem(jsPath, requestCode, resultCode, dataObj);
    }

    //noinspection unused
    private static void putValue(Bundle outBundle, String key, Object value) {
        // String, Integer, Float and Double are matched before Serializable so they use typed
        // Bundle setters; anything neither listed nor Serializable throws.
        if (value instanceof String) {
            outBundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            outBundle.putInt(key, (int) value);
        } else if (value instanceof Float) {
            outBundle.putFloat(key, (float) value);
        } else if (value instanceof Double) {
            outBundle.putDouble(key, (Double) value);
        } else if (value instanceof Serializable) {
            outBundle.putSerializable(key, (Serializable) value);
        } else {
            throw new RuntimeException("不支持的数据类型 key:" + key + " value:" + value.toString());
        }
    }

    /**
     * RESULT_ERROR and NO_RESULT below are both -1.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_ERROR = -1;

    public static final int NO_RESULT = -1;

    /**
     * Keys shared by the parameter maps handed to openURLFromLocalView and the output maps stored
     * in WXEventModule.
     */
    private static final String PARAM_REQUEST_CODE_KEY = "param_key_request_code";
    private static final String PARAM_TARGET_JSPATH_KEY = "param_key_target_jspath";
    private static final String PARAM_CUR_JSPATH_KEY = "param_key_cur_jspath";
    private static final String RESULT_CODE_KEY = "result_key_code";
    private static final String RESULT_DATA_KEY = "result_key_data";

    /**
     * Titles used by openJsPath only when the caller gives no "ViewTitle".
     */
    private static final HashMap<String, String> titleByPath = new HashMap<>();

    /**
     * Paths that openJsPath redirects to the login page when no account is loaded.
     */
    private static final Set<String> loginRequiredPaths = new HashSet<>();

    /**
     * Reverse of JSFile2LocalViewMap, filled once in the static block; entries added to that map
     * later are not seen.
     */
    private static final Map<Class<? extends Activity>, String> pathByActivity = new HashMap<>();

    /**
     * Classes reached from more than one JS path, for which jsPathOf throws.
     */
    private static final Set<Class<? extends Activity>> ambiguousActivities = new HashSet<>();

    /**
     * Shared across threads through AtomicInteger; read only by nextRequestCode.
     */
    private static final AtomicInteger requestCodeCounter = new AtomicInteger(0);

    static {
        //同一个activity对应多个jsPath时记为不可反查
        for (Map.Entry<String, Class> entry : WXEventModule.JSFile2LocalViewMap.entrySet()) {
            Class clazz = entry.getValue();
            String path = entry.getKey();
            // Once a class is ambiguous, further paths for it are skipped.
            if (ambiguousActivities.contains(clazz)) {
                continue;
            }
            // A second path for the same class moves it from the map to the ambiguous set. With
            // A.js and B.js both mapping to X, X first maps to A.js, then is removed and marked
            // ambiguous at B.js.
            if (pathByActivity.containsKey(clazz)) {
                pathByActivity.remove(clazz);
                ambiguousActivities.add(clazz);
            } else {
                pathByActivity.put(clazz, path);
            }
        }

        titleByPath.put("Message/MsgList.js", "消息中心");
        titleByPath.put("Message/MsgItem.js", "消息详情");
        titleByPath.put("ToolsBox/TrafficViolation/Summary.js", "违章结果");
        titleByPath.put("ToolsBox/PayGasOnline/PayOrderLog.js", "充值历史");
        titleByPath.put("PersonalInfo/Draw/TrophyLog.js", "活动历史");

        // Message/MsgList.js, Message/MsgItem.js and PersonalInfo/Draw/TrophyLog.js also have
        // titles in titleByPath.
        loginRequiredPaths.add("Message/MsgList.js");
        loginRequiredPaths.add("Message/MsgItem.js");
        loginRequiredPaths.add("PersonalInfo/Draw/TrophyLog.js");
    }
}
