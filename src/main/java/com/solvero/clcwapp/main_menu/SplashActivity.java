package com.solvero.clcwapp.main_menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.solvero.appbase.model.config.AppConfigAction;
import com.solvero.appbase.ui.base.ActivityCollector;
import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.todo.TodoHelper;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_setting.UpgradeDialog;
import com.solvero.clcwapp.app_setting.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页Activity.
 */
@JsPage(viewTitle = "启动页")
public class SplashActivity extends BaseActivity {

    private static final int MSG_OPEN_GUIDE = 1;

    private static final int MSG_OPEN_HOME = 2 << 3;

    // pending todo
    private int pendingType = -1;
    private Object pendingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0. check todo passed in the launch uri.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String jsonData = uri.getQueryParameter("jsonData");
            if (jsonData != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    pendingType = jsonObject.optInt("type");
                    pendingData = jsonObject.opt("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        fullScreen(true);

        //打点
        StatisticsUtil.onActivityCreate(this);

        markTime();
        getHandler().sendEmptyMessageDelayed(AppConfigAction.checkVersionChanged() ? MSG_OPEN_GUIDE : MSG_OPEN_HOME, remainingSplashMillis());

        HttpClient.post(ApiRequests.getUpgrade(), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                VersionInfo version = result.parseObject(VersionInfo.class);
                if (version != null) {
                    UpgradeDialog.pendingVersion = version;
                }
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
            }
        });
    }

    /**
     * splash最短显示2000毫秒
     */
    private long remainingSplashMillis() {
        long remainingMillis = System.currentTimeMillis() - getMarkTime();
        if (remainingMillis < 2000) {
            return 2000 - remainingMillis;
        }
        return 0;
    }

    private void openGuide() {
        JsPageRouter.startJsActivity(thisActivity(), GuideActivity.class);
        finish();
    }

    private void openHome() {
        JsPageRouter.startJsActivity(thisActivity(), HomeActivity.class);
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (ActivityCollector.containsActivity(thisActivity())) {
            switch (msg.what) {
                case MSG_OPEN_GUIDE:
                    openGuide();
                    break;
                case MSG_OPEN_HOME:
                    openHome();
                    break;
                default:
                    break;
            }

            // dispatch the pending todo after opening the next page.
            if (pendingType > 0) {
                TodoHelper.getInstance().dispatch(thisActivity(), pendingType, pendingData);
                pendingType = -1;
            }
        }
        return true;
    }
}
