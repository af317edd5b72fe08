/*
 * Shows the splash screen for at least 500 ms, then opens either the guide or the main screen. The
 * guide is chosen when the stored device id differs from the current one. onCreate records the
 * start time and queues a delayed message; the handler opens the chosen screen only if this
 * activity is still active. In the meantime, onCreate fires five startup requests. Only two of
 * their callbacks act: banners post BannersLoadedEvent, and the startup ad is stored on the
 * application and announced with ShowPendingAdEvent for MainActivity.
 */
package com.solvero.clcwapp.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solvero.common.ApiResponse;
import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.common.NetworkUtil;
import com.solvero.common.SessionManager;
import com.solvero.data.api.CustomApiClient;
import com.solvero.data.api.DataManager;
import com.solvero.data.api.StartupService;
import com.solvero.clcwapp.MyApplication;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.AppManager;
import com.solvero.clcwapp.util.WindowUtil;
import com.solvero.model.Banner;
import com.solvero.model.BreaksBrandGroup;
import com.solvero.model.KnowledgeModel;
import com.solvero.model.StartupAd;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Message codes for the delayed handler; only these two values lead to a screen change.
     */
    private static final int MSG_OPEN_GUIDE = 1;
    private static final int MSG_OPEN_MAIN = 16;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the activity is no longer active when the delay ends, the message is dropped and
            // no screen opens.
            if (AppManager.isActive(SplashActivity.this)) {
                switch (msg.what) {
                    case MSG_OPEN_GUIDE:
                        openGuide();
                        break;

                    case MSG_OPEN_MAIN:
                        openMain();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        WindowUtil.setFullScreen(this);

        // Must be set before decideNextScreen, which calls getDelay and measures from this time.
        startTime = System.currentTimeMillis();

        // 打开引导页或者首页
        decideNextScreen();

        // 请求启动数据
        requestStartupData();
    }

    private void requestStartupData() {
        // 检查服务声明
        DataCallback<Boolean> agreementCallback = new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        };
        StartupService.getInstance().checkAgreement(agreementCallback);

        // 加载知识问答
        DataCallback<ApiResponse<KnowledgeModel>> knowledgeCallback = new DataCallback<ApiResponse<KnowledgeModel>>() {
            @Override
            public void onSuccess(ApiResponse<KnowledgeModel> data) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        };
        CustomApiClient.getInstance().loadKnowledge(knowledgeCallback);

        // 刷新车型品牌
        DataCallback<List<BreaksBrandGroup>> brandCallback = new DataCallback<List<BreaksBrandGroup>>() {
            @Override
            public void onSuccess(List<BreaksBrandGroup> data) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        };
        DataManager.getInstance().loadBrandGroups(brandCallback);

        // 首页广告banner
        // 请求成功后发送通知
        DataCallback<List<Banner>> bannerCallback = new DataCallback<List<Banner>>() {
            @Override
            public void onSuccess(List<Banner> data) {
                EventBus.getDefault().post(new Events.BannersLoadedEvent());
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        };
        CustomApiClient.getInstance().loadBanners(bannerCallback);

        // 加载启动广告
        DataCallback<StartupAd> adCallback = new DataCallback<StartupAd>() {
            @Override
            public void onSuccess(StartupAd data) {
                ((MyApplication) getApplication()).startupAd = data;
                EventBus.getDefault().post(new Events.ShowPendingAdEvent());
            }

            @Override
            public void onError(ErrorCode error) {
            }
        };
        StartupService.getInstance().loadStartupAd(adCallback);
    }

    private void decideNextScreen() {
        // 保存的标识与当前不同时，显示功能导引界面
        boolean needGuide = false;

        String deviceId = SessionManager.getSavedDeviceId();
        String curDeviceId = NetworkUtil.getDeviceId();

        // Null-aware comparison: both null means no guide; saved null with a current id, or two
        // different ids, means the guide. The current id is then saved, so the next launch on the
        // same device goes straight to the main screen.
        if (deviceId == null ? curDeviceId != null : !deviceId.equals(curDeviceId)) {
            SessionManager.saveDeviceId(curDeviceId);
            needGuide = true;
        }

        if (needGuide) {
            // 打开向导页
            handler.sendEmptyMessageDelayed(MSG_OPEN_GUIDE, getDelay());
        } else {
            // 打开首页
            handler.sendEmptyMessageDelayed(MSG_OPEN_MAIN, getDelay());
        }
    }

    // 启动页至少显示500毫秒
    private long getDelay() {
        // Example: 120 ms after startTime the delay is 500 - 120 = 380 ms; at 600 ms it would be
        // -100, which is clamped to 0.
        long offset = System.currentTimeMillis() - startTime;
        long delay = 500L - offset;
        return delay > 0 ? delay : 0;
    }

    private void openGuide() {
        GuideActivity.start(this);
        finish();
    }

    private void openMain() {
        MainActivity.start(this);
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a non-activity context start it; CLEAR_TOP removes any activities above an
        // existing instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
