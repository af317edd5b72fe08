/*
 * Turns the children of a LinearLayout into tabs and keeps their look in step with an optional
 * ViewPager. Every measure pass rebuilds the tab list from the current children. It tags each
 * child with its index, wires the shared click listener and styles TextView children. When a pager
 * is set, it also copies the pager's current item and page titles onto the tabs. A tab click goes
 * to the optional ItemClickedListener first and otherwise to setCurrentPosition, which jumps the
 * pager and recolors the tabs, while pager swipes recolor through the page change listener.
 * setupViewPager must be called before any click or setCurrentPosition, since both use the pager.
 */
package com.solvero.appbase.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.R;
import com.solvero.appbase.util.common.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的tab
 */

public class TabLayout extends LinearLayout {
    private ViewPager viewPager;
    /**
     * Only recolors the tabs; selectedPosition is not updated here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setTabStyle(position);
        }
    };

    /**
     * Rebuilt by initTabs, so index i always holds child i, matching its position tag.
     */
    private List<View> tabViews = new ArrayList<>();
    private ItemClickedListener itemClickedListener;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every child carrying this listener was tagged with its index in the same initTabs
            // pass.
            int position = (int) v.getTag(R.id.position);
            // A listener returning true consumes the click and the selection stays; no listener,
            // or false, falls through to the normal selection.
            if (itemClickedListener == null || !itemClickedListener.onItemClicked(position)) {
                setCurrentPosition(position);
            }
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        //获取自定义属性值
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        try {
            // The style fields declared below are initialized before this body runs, so a missing
            // attribute keeps its default, e.g. the text size stays sp2px(12).
            textSize = ta.getDimensionPixelSize(R.styleable.TabLayout_textSize, textSize);
            drawablePadding = ta.getDimensionPixelSize(R.styleable.TabLayout_drawablePadding, drawablePadding);
            textColor = ta.getColor(R.styleable.TabLayout_textColor, textColor);
            activatedTextColor = ta.getColor(R.styleable.TabLayout_activatedTextColor, activatedTextColor);

        } finally {
            // In finally so the TypedArray is recycled even if reading an attribute throws.
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Repeated on every measure, so tabs added or removed later are picked up; it also
        // reapplies text styles and overwrites tab texts with pager titles each time.
        initTabs();
        syncWithViewPager();
    }

    private void initTabs() {
        tabViews.clear();

        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            child.setOnClickListener(tabClickListener);
            child.setTag(R.id.position, i);

            if (child instanceof TextView) {
                TextView tabView = (TextView) child;
                // textSize already holds pixels (from getDimensionPixelSize or sp2px), so it is
                // applied in pixel units to avoid scaling it twice.
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tabView.setCompoundDrawablePadding(drawablePadding);
                tabView.setGravity(Gravity.CENTER);
            }
            tabViews.add(child);
        }
    }

    /**
     * 设置page
     */
    public void setupViewPager(ViewPager viewPager) {

        this.viewPager = viewPager;
        // Removing first keeps a repeated call with the same pager from attaching the listener
        // twice.
        this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 同步ViewPager
     */
    private void syncWithViewPager() {
        if (viewPager != null) {
            selectedPosition = viewPager.getCurrentItem();
            setTabStyle(selectedPosition);
            for (int i = 0; i < tabViews.size(); i++) {
                // Tab i shows the adapter's title for page i, so the pager must already have an
                // adapter when a measure pass runs.
                setTabTitle(i, viewPager.getAdapter().getPageTitle(i));
            }
        }
    }

    /**
     * -1 means nothing is selected until the tabs are synced with the pager or set directly.
     */
    private int selectedPosition = -1;

    public void setCurrentPosition(int position) {
        if (tabViews.isEmpty()) {
            // Before the first measure pass the list is empty, so it is built here to give
            // setTabStyle views to color.
            initTabs();
        }
        selectedPosition = position;
        // setCurrentItem is skipped when the pager already shows the page; with smoothScroll false
        // it jumps there without animation.
        if (selectedPosition != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(position, false);
        }
        // Called even when the page did not change, so the colors are applied in cases where
        // onPageSelected does not fire.
        setTabStyle(position);
    }

    private int activatedTextColor = Color.BLACK;
    private int textColor = Color.WHITE;
    private int textSize = DimenUtils.sp2px(12);
    /**
     * A negative padding pulls compound drawables 6dp towards the text.
     */
    private int drawablePadding = DimenUtils.dp2px(-6);

    /**
     * Colors every TextView tab: the one at position gets activatedTextColor and the rest get
     * textColor, for text and compound drawables alike. For example, position 1 of three tabs with
     * the defaults makes tab 1 black and tabs 0 and 2 white. Other child views are left untouched.
     */
    private void setTabStyle(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            View child = tabViews.get(i);
            if (child instanceof TextView) {
                TextView tabView = (TextView) child;
                if (position != i) {
                    tabView.setTextColor(textColor);
                    for (Drawable drawable : tabView.getCompoundDrawables()) {
                        if (drawable != null) {
                            // SRC_IN keeps the drawable's shape and alpha but fills it with the
                            // tab color, so icons take the same color as the text.
                            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                        }
                    }
                } else {
                    tabView.setTextColor(activatedTextColor);
                    for (Drawable drawable : tabView.getCompoundDrawables()) {
                        if (drawable != null) {
                            drawable.setColorFilter(activatedTextColor, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        }
    }

    private void setTabTitle(int position, CharSequence title) {
        // A tab that is not a TextView keeps its content and the title is dropped.
        View child = tabViews.get(position);
        if (child instanceof TextView) {
            TextView tabView = (TextView) child;
            tabView.setText(title);
        }
    }

    public void setItemClickedListener(ItemClickedListener listener) {
        itemClickedListener = listener;
    }

    public interface ItemClickedListener {
        /**
         * 处理item点击
         *
         * @param position 点击的位置
         * @return false:默认处理 true：截获其他处理
         */
        boolean onItemClicked(int position);
    }
}
