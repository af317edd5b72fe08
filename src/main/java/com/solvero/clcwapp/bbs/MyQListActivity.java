/*
 * Shows the user's own questions in three tabs, MYQ_ALL, MYQ_SOLVED and MYQ_UNSOLVED, each a page
 * of the TabPagerAdapter in that order. The tab strip follows the pager, and tab taps jump
 * straight to the page. When the user comes back from a detail page that reported an ok result,
 * onResume sets the same adapter again so the pages reload.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

@JsPage(viewTitle = "我的提问", requireLogin = true)
public class MyQListActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("我的提问");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                                                     QuestionType.MYQ_ALL,
                                                     QuestionType.MYQ_SOLVED,
                                                     QuestionType.MYQ_UNSOLVED);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page on each side alive, so switching to an adjacent tab does not
        // rebuild it.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager so tab taps switch pages without the swipe animation.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.tab_viewpager_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 如果是从详情回来，更新列表
        ResultItem resultItem = JsPageRouter.takeResult(QuestionDetailActivity.class);
        if (resultItem != null && resultItem.isOk()) {
            // Setting the adapter again makes the ViewPager tear down and recreate its pages,
            // refreshing all three lists.
            viewPager.setAdapter(pagerAdapter);
        }
    }
}
