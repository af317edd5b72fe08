/*
 * Hosts the five main tabs as a view pager of tab fragments plus five bottom labels; the selected
 * label is disabled and blue, the others are enabled and grey. onCreate registers with EventBus,
 * initialises config and cache through the application component, and shows any startup ad already
 * stored on the application. SplashActivity posts ShowPendingAdEvent when the ad arrives later,
 * and that event runs the same check, so the ad is shown whichever finishes first. Pressing back
 * twice within two seconds ends the process.
 */
package com.solvero.clcwapp.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.t;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.common.Events;
import com.solvero.data.api.UserService;
import com.solvero.clcwapp.MyApplication;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.fragment.Tab1Fragment;
import com.solvero.clcwapp.fragment.Tab2Fragment;
import com.solvero.clcwapp.fragment.Tab3Fragment;
import com.solvero.clcwapp.fragment.Tab4Fragment;
import com.solvero.clcwapp.fragment.Tab5Fragment;
import com.solvero.clcwapp.fragment.TabFragment;
import com.solvero.clcwapp.util.AdHelper;
import com.solvero.clcwapp.util.AppManager;
import com.solvero.model.CarShareInfo;
import com.solvero.model.StartupAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts at 0, so the first back press always shows the hint: the current time minus 0 is far
     * above 2000.
     */
    private long lastBackPressTime = 0;
    private ViewPager viewPager;
    /**
     * Kept in the same order as the pager positions 0 to 4, because selectTab and onClick both
     * index by this order.
     */
    private List<View> tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Needed for the onEventMainThread handlers below; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        // 初始化配置和缓存
        ((MyApplication) getApplication()).appComponent.initConfig();
        ((MyApplication) getApplication()).appComponent.initCache();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 5 keeps up to five pages alive on each side of the current one, which covers
        // all five tabs, so their fragments are not torn down when switching.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // 底部Tab按钮
        tabViews = new ArrayList<>();
        tabViews.add(findViewById(R.id.tabview_tab1));
        tabViews.add(findViewById(R.id.tabview_tab2));
        tabViews.add(findViewById(R.id.tabview_tab3));
        tabViews.add(findViewById(R.id.tabview_tab4));
        tabViews.add(findViewById(R.id.tabview_tab5));

        for (View tabView : tabViews) {
            tabView.setOnClickListener(this);
        }

        // 选中当前Tab
        selectTab(viewPager.getCurrentItem());

        showPendingDialog();
    }

    /**
     * Takes the ad and clears the field under the lock, so onCreate and ShowPendingAdEvent
     * together still show a given ad only once.
     */
    private synchronized void showPendingDialog() {
        StartupAd ad = ((MyApplication) getApplication()).startupAd;
        if (ad != null) {
            ((MyApplication) getApplication()).startupAd = null;
            AdHelper.show(this, ad, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each label updates the highlight first and then jumps the pager without animation.
        switch (v.getId()) {
            case R.id.tabview_tab1:
                selectTab(0);
                viewPager.setCurrentItem(0, false);
                break;

            case R.id.tabview_tab2:
                selectTab(1);
                viewPager.setCurrentItem(1, false);
                break;

            case R.id.tabview_tab3:
                selectTab(2);
                viewPager.setCurrentItem(2, false);
                break;

            case R.id.tabview_tab4:
                selectTab(3);
                viewPager.setCurrentItem(3, false);
                break;

            case R.id.tabview_tab5:
                selectTab(4);
                viewPager.setCurrentItem(4, false);
                break;
        }
    }

    /**
     * Resets every label to enabled and grey, then disables the chosen one; a disabled view gets
     * no clicks, so tapping the current tab again does nothing.
     */
    private void selectTab(int pos) {
        // 未选中Tab为灰色
        for (View tabView : tabViews) {
            tabView.setEnabled(true);
            ((TextView) tabView).setTextColor(0xff898989);
        }

        // 选中Tab为蓝色
        tabViews.get(pos).setEnabled(false);
        ((TextView) tabViews.get(pos)).setTextColor(0xff3596fc);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hit = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t=10000 with the field at 0 shows the hint and records 10000; a
            // second press at t=11500 gives 1500, which is not above 2000, so the app exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // AppManager closes the activities first, then the process is ended.
                AppManager.exitApp();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default handling never finishes this
            // activity on its own.
            hit = true;
        } else {
            hit = super.onKeyDown(keyCode, event);
        }

        return hit;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public void onEventMainThread(Events.ShowPendingAdEvent event) {
        showPendingDialog();
    }

    public void onEventMainThread(Events.RequestShareInfoEvent event) {
        UserService.getInstance().fetchShareInfo(new DataCallback<CarShareInfo>() {
            @Override
            public void onSuccess(CarShareInfo data) {
            }

            @Override
            public void onError(ErrorCode errorCode) {
            }
        });
    }

    /**
     * Listeners and the highlight are applied again so the labels match the page the pager
     * restored, not the one set in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (tabViews != null && viewPager != null) {
            for (View tabView : tabViews) {
                tabView.setOnClickListener(this);
            }
            selectTab(viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isMainActivity() {
        return true;
    }

    /**
     * Supplies the fragment for each position 0 to 4; getCount fixes the range at 5, so the null
     * from a missing switch case is never reached.
     */
    class MainPagerAdapter extends t {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TabFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = Tab1Fragment.newInstance();
                    break;

                case 1:
                    fragment = Tab2Fragment.newInstance();
                    break;

                case 2:
                    fragment = Tab3Fragment.newInstance();
                    break;

                case 3:
                    fragment = Tab4Fragment.newInstance();
                    break;

                case 4:
                    fragment = Tab5Fragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
