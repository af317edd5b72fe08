/*
 * Base class for the app's activities. It registers each instance with ActivityCollector from
 * onCreate to onDestroy, tracks whether it is in the foreground, and forwards resume, pause,
 * destroy, activity-result and configuration events to listeners added through
 * addActivityListener. A subclass can return a layout from getContentLayoutIdUseCommonTitle to
 * have it placed inside a shared title layout, which also enables the network-error and no-data
 * overlays. Back presses go through onBackButtonClicked, except in a home activity, where two
 * presses within two seconds finish every registered activity.
 */
package com.solvero.appbase.ui.base;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.AppBase;
import com.solvero.appbase.R;
import com.solvero.appbase.ui.common.BaseActivityListener;
import com.solvero.appbase.ui.common.DefaultLoadingDialogManager;
import com.solvero.appbase.ui.common.ILoadingDialog;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.StatusBarUtils;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.HandlerAble;
import com.solvero.appbase.util.common.InnerHandler;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.security.PermissionManager;
import com.solvero.appbase.util.todo.TodoHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity implements HandlerAble {

    private InnerHandler mHandler = new InnerHandler(this);
    private ILoadingDialog mLoadingDialogManager;
    private PermissionManager mPermissionManager;
    /**
     * A concurrent queue lets a listener remove itself or others while an event is being
     * dispatched, because its iterators do not throw ConcurrentModificationException.
     */
    private final ConcurrentLinkedQueue<BaseActivityListener> mBaseActivityListeners = new ConcurrentLinkedQueue<>();
    /**
     * True between onResume and onPause; ActivityCollector.isAnyForeground reads it.
     */
    private boolean mIsForeground;

    private boolean mUseCommonTitle;

    //自带标题栏相关
    private FrameLayout mFrameLayoutContainer;
    private TextView mTitleView;
    /**
     * Time of the last back press in a home activity; starting at 0 makes the first press always
     * show the hint.
     */
    private long mExitTime = 0;
    private View mNetErrorView;
    private long mMarkTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this); //添加XUtils的注解支持
        ActivityCollector.addActivity(this);
        mPermissionManager = new PermissionManager(this);
        int contentLayout = getContentLayoutIdUseCommonTitle();
        // A nonzero layout is inflated into frame_content of the shared title layout. Because it
        // is inflated with a null parent, the layout_ attributes on its root are not applied.
        if (contentLayout != 0) {
            // This flag gates showNetError and showNoData, which need mFrameLayoutContainer.
            mUseCommonTitle = true;
            setContentView(R.layout.activity_base_title_layout);
            mFrameLayoutContainer = (FrameLayout) findViewById(R.id.frame_content);
            mFrameLayoutContainer.addView(LayoutInflater.from(this).inflate(contentLayout, null));
        }
    }

    /**
     * Not called by this class; BaseListActivity calls it after its own onCreate setup.
     */
    protected void onInitView(@Nullable Bundle savedInstanceState) {
        //do nothing here.
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatisticsUtil.bindPushToActivity(this);
    }

    /**
     * 该方法中约定：
     * 1.第一个ID为action_bar的view为ActionBar，处理半透明，即statusBar背景跟actionBar背景一致.<br>
     * 2.onBackButtonClicked()方法默认处理逻辑是退出当前activity,子类可返回可不返回<br>
     * 3.可以是用R.id.tv_right和R.id.iv_right处理标题右侧的点击事件，变量getTitleRightTextButton()和getTitleRightImgButton()可获取右侧按钮<br>
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View actionBar = findViewById(R.id.action_bar);
        StatusBarUtils
                .from(this)
                .setMeizuDarkMode(isTransparentStatusBar())
                .setMiuiDarkMode(isLightStatusBar())
                .adjustStatusBarView(actionBar)
                .isBelowKitKat();
        View backView = findViewById(R.id.iv_back);
        // onContentChanged runs on every setContentView, including the shared title layout set in
        // onCreate. The back view gets the default handler only when it has no listener yet, so a
        // listener already attached is not replaced when the content changes again.
        if (backView != null && !backView.hasOnClickListeners()) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonClicked(v);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.trackActivityResume(this);
        mIsForeground = true;
        for (BaseActivityListener l : mBaseActivityListeners) {
            l.onResume();
        }
        TodoHelper.getInstance().handleTodo(thisActivity());
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.trackActivityPause(this);
        mIsForeground = false;
        for (BaseActivityListener l : mBaseActivityListeners) {
            l.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticsUtil.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners hear onDestroy before the activity leaves ActivityCollector, and then all of
        // them are dropped.
        for (BaseActivityListener l : mBaseActivityListeners) {
            l.onDestroy();
        }
        ActivityCollector.removeActivity(this);
        mBaseActivityListeners.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the PermissionManager created in onCreate.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share SDK first and then to every listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        for (BaseActivityListener l : mBaseActivityListeners) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isForeground() {
        return mIsForeground;
    }

    /**
     * A subclass returns true to get the double-press exit and to be found by ActivityCollector's
     * home queries.
     */
    public boolean isHomeActivity() {
        return false;
    }

    protected Application app() {
        return AppBase.getApp();
    }

    protected BaseActivity thisActivity() {
        return this;
    }

    public PermissionManager getPermissionManager() {
        return mPermissionManager;
    }

    protected void markTime() {
        mMarkTime = System.currentTimeMillis();
    }

    protected long getMarkTime() {
        return mMarkTime;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true without acting on msg; subclasses override this to handle what they post
        // through getHandler.
        return true;
    }

    protected InnerHandler getHandler() {
        return mHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handView = true;
        if (isHomeActivity() && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the hint and stores t. A second press at t+1500 ms
            // finishes all registered activities, while one at t+2500 ms shows the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.show("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                ActivityCollector.finishAll();
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The default onBackButtonClicked finishes and returns true, so super runs
                    // only when an override returns false. The method returns false only when
                    // neither of them handles the key.
                    if (!onBackButtonClicked(null) && !super.onKeyDown(keyCode, event)) {
                        handView = false;
                    }
                    break;
                default:
                    handView = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return handView;
    }

    protected ILoadingDialog createLoadingDialogManager() {
        return new DefaultLoadingDialogManager(this);
    }

    public ILoadingDialog getLoadingDialogManager() {
        // Created on first use through the overridable createLoadingDialogManager, then reused.
        if (mLoadingDialogManager == null) {
            mLoadingDialogManager = createLoadingDialogManager();
        }
        return mLoadingDialogManager;
    }

    public void setActivityTitle(String title) {
        // tv_title is looked up on every call, and nothing happens if the current layout has none.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    protected int getContentLayoutIdUseCommonTitle() {
        return 0;
    }

    protected boolean onBackButtonClicked(View v) {
        finish();
        return true;
    }

    protected TextView getTitleRightTextButton() {
        return (TextView) findViewById(R.id.tv_right);
    }

    protected ImageView getTitleRightImgButton() {
        return (ImageView) findViewById(R.id.iv_right);
    }

    protected boolean isTransparentStatusBar() {
        // False for device models whose lower-cased name contains the literal below. The value
        // feeds the first dark-mode call in onContentChanged, and isLightStatusBar feeds the
        // second.
        return !(Build.MODEL.toLowerCase().contains("oppo"));
    }

    protected boolean isLightStatusBar() {
        return !(Build.MODEL.toLowerCase().contains("oppo"));
    }

    /**
     * 页面是否需要下拉刷新功能
     */
    protected boolean pullRefreshAble() {
        return true;
    }

    /**
     * Activity是否在onResume中做一次刷新
     */
    protected boolean isResumeRefresh() {
        // BaseListActivity uses this to refresh on every onResume instead of once in onCreate.
        return false;
    }

    public void addActivityListener(BaseActivityListener listener) {
        // Adding the same listener twice has no effect; the check uses equals.
        if (!mBaseActivityListeners.contains(listener)) {
            mBaseActivityListeners.add(listener);
        }
    }

    public void removeActivityListener(BaseActivityListener listener) {
        mBaseActivityListeners.remove(listener);
    }

    protected void lightOn() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    protected void lightOff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 30% opacity; lightOn restores full opacity.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (BaseActivityListener l : mBaseActivityListeners) {
            l.onConfigurationChanged(newConfig);
        }
    }


    public void showNetError() {
        if (mUseCommonTitle) {
            // The previous overlay is removed before the new one is inflated, so the net-error and
            // no-data views replace each other instead of stacking. Both methods do nothing
            // without the shared title layout.
            mFrameLayoutContainer.removeView(mNetErrorView);
            mNetErrorView = LayoutInflater.from(this).inflate(R.layout.page_detail_net_error_layout, null);
            mFrameLayoutContainer.addView(mNetErrorView);
            mNetErrorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reloadData only removes the overlay, so a subclass override that reloads
                    // data keeps this removal only by calling super.
                    reloadData();
                }
            });
        }
    }

    public void showNoData() {
        if (mUseCommonTitle)
        {
            mFrameLayoutContainer.removeView(mNetErrorView);
            mNetErrorView = LayoutInflater.from(this).inflate(R.layout.page_detail_nodata_layout, null);
            mFrameLayoutContainer.addView(mNetErrorView);
            mNetErrorView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    reloadData();
                }
            });
        }
    }

    public void reloadData() {
        mFrameLayoutContainer.removeView(mNetErrorView);
    }

    protected void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Enabling sets FLAG_FULLSCREEN and lets the window extend past the screen
            // decorations; disabling clears both flags.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    protected void showEditNoSaveDialog() {
        MyAlertDialog.Builder dialog = new MyAlertDialog.Builder(thisActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("返回上一页将无法保存当前填写信息，确定返回上一页？");
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button leaves the page. The negative button has no
                        // listener, and touches outside the dialog do not cancel it.
                        finish();
                    }
                });
        dialog.setNegativeButton("取消", null);
        dialog.create().setCanceledOnTouchOutside(false);
    }
}
