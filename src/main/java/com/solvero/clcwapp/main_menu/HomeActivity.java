package com.solvero.clcwapp.main_menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.base.BaseFragment;
import com.solvero.appbase.ui.common.TabLayout;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.account.AccountApi;
import com.solvero.clcwapp.account.LoginActivity;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.app_setting.UpgradeDialog;
import com.solvero.clcwapp.app_setting.VersionInfo;
import com.solvero.clcwapp.message.MessageChecker;
import com.solvero.clcwapp.message.OnUnreadListener;

import java.util.Arrays;
import java.util.List;

/**
 * 首页Activity.
 */
@JsPage(viewTitle = "开新用车")
public class HomeActivity extends BaseActivity implements MainMenuNavigator {

    /**
     * static tabs, starting from 0, in the same order as the bottom tabs.
     */
    public static final int TAB_HOME = 0,
            TAB_CAR_LIFE = 1,
            TAB_TREASURE = 2,
            TAB_EXPERT = 3,
            TAB_MINE = 4,
            TAB_RESERVED = 5;

    private static int loginRequestCode;

    /**
     * tabs to navigate to once HomeActivity is in the foreground; cleared after navigating.
     */
    private static int[] pendingTabs;

    @Override
    public boolean isHomeActivity() {
        return true;
    }

    private TabLayout tabLayout;

    private HomePagerAdapter pagerAdapter;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new HomePagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // 底部Tab
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        tabLayout.setItemClickedListener(new TabLayout.ItemClickedListener() {
            @Override
            public boolean onItemClicked(int position) {
                // 1. 统计点击事件
                StatisticsUtil.trackMainMenuTab(position, (String) pagerAdapter.getPageTitle(position));

                //2. 对特殊的tab进行处理，如登陆验证等
                if (position == 4 && UserAccount.loadLoginModel() == null) {
                    // 跳到登陆页面
                    loginRequestCode = JsPageRouter.startJsActivity(thisActivity(), LoginActivity.class);
                    return true;
                }
                return false;
            }
        });
        tabLayout.setupViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {   // 切换的时候，将子Fragment的切换事件通知到fragment
            @Override
            public void onPageSelected(int position) {
                List<Fragment> fragments = fragmentManager.getFragments();
                final Fragment selectedFragment = (fragments != null && fragments.size() > position) ? fragments.get(position) : null;
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).onChildFragmentChanged(position, selectedFragment);
                        }
                    }
                }
            }
        });

        // 开启token刷新
        AccountApi.startTokenRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 0. handle the result of the login page
        ResultItem resultItem = JsPageRouter.getResult(LoginActivity.class);
        if (resultItem != null && resultItem.isOk() && resultItem.matchesCode(loginRequestCode)) {
            resultItem.navigate();
            pendingTabs = new int[]{TAB_MINE};
        }

        // 1. 获取未读消息
        if (UserAccount.loadLoginModel() != null) {
            MessageChecker.checkUnread(new HttpCallBackListener() {
                @Override
                public void onSuccess(HttpResult result) {
                    refreshMessageTips(result.getBoolean());
                }

                @Override
                public void onFailure(ErrorType errorType, HttpResult result) {
                    refreshMessageTips(false);
                }
            });
        }

        // 2. 如果有app升级信息，显示升级对话框.
        if (UpgradeDialog.pendingVersion != null) {
            VersionInfo version = UpgradeDialog.pendingVersion;
            UpgradeDialog.pendingVersion = null;
            UpgradeDialog.show(thisActivity(), false, version);
        }

        // 3. navigate to pendingTabs
        if (pendingTabs != null && pendingTabs.length > 0) {
            navigateToTab(pendingTabs);
        }
    }

    private void refreshMessageTips(boolean hasUnread) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment instanceof OnUnreadListener) {
                    ((OnUnreadListener) fragment).onUnreadChanged(hasUnread);
                }
            }
        }
    }

    @Override
    public void navigateToTab(int... tabs) {
        if (tabs == null || tabs.length == 0) {
            return;
        }
        if (isForeground()) {
            if (tabs.length > 1 && fragmentManager.getFragments().size() <= tabs[0]) {
                // the pager adds its fragments at its first layout: deep nav. goes on once it has run
                pendingTabs = tabs;
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingTabs != null && fragmentManager.getFragments().size() > pendingTabs[0]) {
                            navigateToTab(pendingTabs);
                        }
                    }
                });
                return;
            }
            pendingTabs = null;

            int firstTab = tabs[0];
            tabLayout.setCurrentPosition(firstTab);

            if (tabs.length > 1) {  // deep nav.
                Fragment mainMenuFragment = fragmentManager.getFragments().get(firstTab);
                if (mainMenuFragment instanceof MainMenuNavigator) {
                    ((MainMenuNavigator) mainMenuFragment).navigateToTab(Arrays.copyOfRange(tabs, 1, tabs.length));
                }
            }
        } else {
            pendingTabs = tabs;
        }
    }

    private static class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case TAB_HOME:
                    fragment = MainMenuHomeFragment.newInstance(ResourceUtils.getString(R.string.app_name));
                    break;
                case TAB_CAR_LIFE:
                    fragment = CarLifeFragment.newInstance((String) getPageTitle(position));
                    break;
                case TAB_TREASURE:
                    fragment = ToolBoxFragment.newInstance((String) getPageTitle(position));
                    break;
                case TAB_EXPERT:
                    fragment = BbsFragment.newInstance((String) getPageTitle(position));
                    break;
                case TAB_MINE:
                    fragment = MainMenuMineFragment.newInstance((String) getPageTitle(position));
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = null;
            switch (position) {
                case TAB_HOME:
                    pageTitle = "首页";
                    break;
                case TAB_CAR_LIFE:
                    pageTitle = "车生活";
                    break;
                case TAB_TREASURE:
                    pageTitle = "百宝箱";
                    break;
                case TAB_EXPERT:
                    pageTitle = "找牛人";
                    break;
                case TAB_MINE:
                    pageTitle = "我的";
                    break;
                case TAB_RESERVED:
                default:
                    break;
            }
            return pageTitle;
        }
    }

}
