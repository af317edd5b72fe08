/*
 * Shows the questions waiting for the user's answer, QuestionType.BULL_UNSOLVED, on a single pager
 * page. The tab strip is wired to the pager but hidden, since there is only one tab. When the user
 * comes back from a detail page that reported an ok result, onResume sets the same adapter again
 * so the page rebuilds.
 */
package com.solvero.clcwapp.bbs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;

@JsPage(viewTitle = "待我回答", requireLogin = true)
public class BullAListActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle("待我回答");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                                           QuestionType.BULL_UNSOLVED);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.GONE);
        // Tapping a tab switches pages without the swipe animation.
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
            // reloading their lists.
            viewPager.setAdapter(pagerAdapter);
        }
    }
}
