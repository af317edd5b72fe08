/*
 * App entry point built on AppBase. After the base setup it sets the weex bundle prefix, registers
 * weex modules and a component under the names pages use, maps pending-action type numbers to
 * their classes, and passes FileUtil the config database file. It also decides which mapped js
 * pages open as weex pages.
 */
package com.solvero.clcwapp;

import android.app.Activity;

import com.solvero.appbase.AppBase;
import com.solvero.appbase.util.common.AppConfigDbManager;
import com.solvero.appbase.util.storage.FileUtil;
import com.solvero.appbase.util.todo.TodoHelper;
import com.solvero.clcwapp.app_common.AppConfig;
import com.solvero.clcwapp.app_common.todo.ActivityAction;
import com.solvero.clcwapp.app_common.todo.ArticleAction;
import com.solvero.clcwapp.app_common.todo.BullDetailAction;
import com.solvero.clcwapp.app_common.todo.DefaultAction;
import com.solvero.clcwapp.app_common.todo.ExchangeAction;
import com.solvero.clcwapp.app_common.todo.HomeTabAction;
import com.solvero.clcwapp.app_common.todo.LimitSearchTodoModel;
import com.solvero.clcwapp.app_common.todo.MainTabAction;
import com.solvero.clcwapp.app_common.todo.MsgItemAction;
import com.solvero.clcwapp.app_common.todo.NewQuestionAction;
import com.solvero.clcwapp.app_common.todo.NewsDetailAction;
import com.solvero.clcwapp.app_common.todo.PhotoPreviewAction;
import com.solvero.clcwapp.app_common.todo.QuestionDetailTodoModel;
import com.solvero.clcwapp.app_common.todo.TabIndexAction;
import com.solvero.clcwapp.app_common.todo.TopicQaTodoModel;
import com.solvero.clcwapp.app_common.todo.TrafficViolationTodoModel;
import com.solvero.weex.extend.component.RichText;
import com.solvero.weex.extend.module.LocalDataModule;
import com.solvero.weex.extend.module.NetworkModule;
import com.solvero.weex.extend.module.WXEventModule;
import com.taobao.weex.WXSDKEngine;

import java.io.File;

/**
 * 应用启动时的初始化：xUtils和推送（AppBase），weex模块，待办类型，配置库
 */
public class MyApplication extends AppBase {

    @Override
    public void onCreate() {
        // Runs the AppBase setup first, which sets the static instance that the AppBase helpers
        // read.
        super.onCreate();
        // Always non-empty because of the "weex/" suffix, so useDefaultBaseUrl returns false from
        // here on.
        bundleBasePath = defaultBundleBaseUrl();

        // The first argument is the module name that weex pages call, so renaming it breaks those
        // pages.
        WXSDKEngine.registerModule("event", WXEventModule.class);
        WXSDKEngine.registerModule("network", NetworkModule.class);
        WXSDKEngine.registerModule("localData", LocalDataModule.class);
        WXSDKEngine.registerComponent("richtext", RichText.class);

        registerTodoTypes();

        FileUtil.copyAppConfigDb(new File(FileUtil.getAppConfigDbDir(), AppConfigDbManager.DB_NAME));
    }

    /**
     * 推送、网页链接和启动链接中待办的类型编号（{"type":n,"data":...}）。0打开应用、1活动与JPushType一致
     */
    private static void registerTodoTypes() {
        TodoHelper todo = TodoHelper.getInstance();
        todo.register(0, DefaultAction.class);
        todo.register(1, ActivityAction.class);
        todo.register(2, NewsDetailAction.class);
        todo.register(3, ArticleAction.class);
        todo.register(4, QuestionDetailTodoModel.class);
        todo.register(5, BullDetailAction.class);
        todo.register(6, TopicQaTodoModel.class);
        todo.register(7, NewQuestionAction.class);
        todo.register(8, ExchangeAction.class);
        todo.register(9, MsgItemAction.class);
        todo.register(10, HomeTabAction.class);
        todo.register(11, MainTabAction.class);
        todo.register(12, TabIndexAction.class);
        todo.register(13, LimitSearchTodoModel.class);
        todo.register(14, TrafficViolationTodoModel.class);
        todo.register(15, PhotoPreviewAction.class);
    }

    @Override
    protected String defaultBundleBaseUrl() {
        return AppConfig.h5Host + "weex/";
    }

    /**
     * 映射为占位（不是页面）的js页面还没有本地页面，用weex页面打开
     */
    @Override
    protected boolean isWeexPage(String jsFile) {
        // An unmapped file gives null and so false. A mapping to an Activity class means a local
        // page exists and also gives false. A mapping to any other class gives true.
        Class<?> page = WXEventModule.JSFile2LocalViewMap.get(jsFile);
        return page != null && !Activity.class.isAssignableFrom(page);
    }
}
