package com.solvero.clcwapp.main_menu;

import android.os.Bundle;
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
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.message.OnUnreadListener;
import com.solvero.clcwapp.news.NewsListFragment;
import com.solvero.clcwapp.news.article.NewsChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车生活Fragment.
 */
public class CarLifeFragment extends BaseFragment implements OnUnreadListener {

    public static CarLifeFragment newInstance(String title) {
        CarLifeFragment fragment = new CarLifeFragment();
        Bundle args = new Bundle();
        args.putString("argument_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_life_layout, container, false);

        messageIcon = (ImageView) view.findViewById(R.id.iv_message);
        messageIcon.setImageResource(R.mipmap.message_icon);
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.openJsPath(getActivity(), "Message/MsgList.js", null);
            }
        });

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new CarLifeAdapter(getChildFragmentManager()));
        viewPager.setOffscreenPageLimit(1);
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

    private static class CarLifeAdapter extends FragmentPagerAdapter {

        CarLifeAdapter(FragmentManager fm) {
            super(fm);
        }

        private List<NewsChannel> channels = new ArrayList<NewsChannel>() {
            {
                add(new NewsChannel("精选", null));
                add(new NewsChannel("买车", "1"));
                add(new NewsChannel("用车", "2"));
                add(new NewsChannel("玩车", "3"));
                add(new NewsChannel("卖车", "4"));
            }
        };

        @Override
        public Fragment getItem(int position) {
            return NewsListFragment.newInstance(channels.get(position).getCode());
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getTitle();
        }
    }
}
