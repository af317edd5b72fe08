/*
 * Supplies one QuestionListFragment page per QuestionType given to the constructor, titled with
 * that type's title and always created with activity id zero.
 */
package com.solvero.clcwapp.bbs;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 问答模块Tab页面适配器
 *
 */

class TabPagerAdapter extends FragmentPagerAdapter {

    private QuestionType[] tabs;

    TabPagerAdapter(FragmentManager fm, @NonNull QuestionType... tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager asks for a position; the position indexes
        // straight into tabs.
        return QuestionListFragment.newInstance(tabs[position], 0);
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].title;
    }
}
