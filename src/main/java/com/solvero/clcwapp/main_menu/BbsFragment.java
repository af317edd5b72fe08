package com.solvero.clcwapp.main_menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvero.appbase.ui.base.BaseFragment;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.common.TextDrawable;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.bbs.BullHomeFragment;
import com.solvero.clcwapp.bbs.BullListFragment;
import com.solvero.clcwapp.bbs.TopicTabsFragment;
import com.solvero.clcwapp.message.OnUnreadListener;

import java.util.Arrays;

/**
 * 找牛人.
 */
public class BbsFragment extends BaseFragment implements MainMenuNavigator, OnUnreadListener {

    public static BbsFragment newInstance(String title) {
        BbsFragment fragment = new BbsFragment();
        Bundle args = new Bundle();
        args.putString("argument_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static final int TAB_TALK = 0,
            TAB_QA = 1,
            TAB_PEOPLE = 2,
            TAB_RESERVED = 3;

    private FragmentManager childFragmentManager;

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mainmenu_bbs, container, false);

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        TextDrawable d = new TextDrawable(getActivity());
        d.setText("提问");
        d.setTextColor(ResourceUtils.getColor(R.color.white));
        d.setTextSize(15);
        // 字体加粗
        d.setTypeface(Typeface.DEFAULT_BOLD);
        fab.setImageDrawable(d);
        fab.setOnClickListener(ItemClickListeners.newQuestionListener);

        messageIcon = (ImageView) view.findViewById(R.id.iv_message);
        messageIcon.setImageResource(R.mipmap.message_icon);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.openJsPath(getActivity(), "Message/MsgList.js", null);
            }
        });

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.bbs_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_bbs);
        childFragmentManager = getChildFragmentManager();
        BbsPagerAdapter pagerAdapter = new BbsPagerAdapter(childFragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });

        return view;
    }

    private ImageView messageIcon;

    @Override
    public void onUnreadChanged(boolean hasUnread) {
        if (messageIcon != null) {
            if (hasUnread) {
                messageIcon.setImageResource(R.mipmap.message_icon_tip);
            } else {
                messageIcon.setImageResource(R.mipmap.message_icon);
            }
        }
    }

    @Override
    public void navigateToTab(int... tabs) {
        if (tabs == null || tabs.length == 0) {
            return;
        }
        int firstTab = tabs[0];
        viewPager.setCurrentItem(firstTab);
        if (tabs.length > 1) {  // deep nav
            Fragment bbsSubFragment = childFragmentManager.getFragments().get(firstTab);
            if (bbsSubFragment instanceof MainMenuNavigator) {
                ((MainMenuNavigator) bbsSubFragment).navigateToTab(Arrays.copyOfRange(tabs, 1, tabs.length));
            }
        }
    }

    private static class BbsPagerAdapter extends FragmentPagerAdapter {

        BbsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getPageTitle() should reflect the value returned here.
            BaseFragment fragment = null;
            switch (position) {
                case TAB_TALK:
                    fragment = BullListFragment.newInstance();
                    break;
                case TAB_QA:
                    fragment = TopicTabsFragment.newInstance();
                    break;
                case TAB_PEOPLE:
                    fragment = BullHomeFragment.newInstance();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = null;
            switch (position) {
                case TAB_TALK:
                    pageTitle = "牛人说";
                    break;
                case TAB_QA:
                    pageTitle = "问答";
                    break;
                case TAB_PEOPLE:
                    pageTitle = "牛人";
                    break;
            }
            return pageTitle;
        }
    }
}
