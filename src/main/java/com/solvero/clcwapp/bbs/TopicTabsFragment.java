/*
 * Hosts four question lists, recommended, latest, high reward and paid, in a ViewPager linked to a
 * TabLayout, and lets the main menu jump to a tab and then deeper into the chosen page.
 * onCreateView must have run before navigateToTab, since that method uses the pager and child
 * fragment manager it stores.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.ui.base.BaseFragment;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.main_menu.MainMenuNavigator;

import java.util.Arrays;

/**
 * 问答专题
 *
 */

public class TopicTabsFragment extends BaseFragment implements MainMenuNavigator {

    /**
     * These indexes follow the order of the types passed to TabPagerAdapter: 0 recommended, 1
     * latest, 2 high reward, 3 paid.
     */
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;

    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    public static TopicTabsFragment newInstance() {
        return new TopicTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.tab_viewpager_layout, container, false);
        TabLayout tabLayout = (TabLayout) layout.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) layout.findViewById(R.id.view_pager);
        fragmentManager = getChildFragmentManager();

        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager,
                QuestionType.RECOMMEND, QuestionType.LATEST,
                QuestionType.BEST_REWARD, QuestionType.PAYED_QUEST);

        viewPager.setAdapter(adapter);
        // With the limit equal to the tab count all four pages stay created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 切换 ViewPager 页面时不使用滑动动画
                TopicTabsFragment.this.viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });
        return layout;
    }

    @Override
    public void navigateToTab(int... index) {
        if (index == null || index.length == 0) {
            return;
        }
        int targetTabIndex = index[0];
        viewPager.setCurrentItem(targetTabIndex);

        // 将第一个 index 后面剩余的 index 传递给对应的子 Fragment
        if (index.length > 1) {
            // The child fragment is taken from the child manager's list at the tab position; for
            // navigateToTab(2, 1) tab 2 is selected and that child receives navigateToTab(1).
            Fragment fragment = fragmentManager.getFragments().get(targetTabIndex);
            if (fragment instanceof MainMenuNavigator) {
                ((MainMenuNavigator) fragment).navigateToTab(Arrays.copyOfRange(index, 1, index.length));
            }
        }
    }
}
