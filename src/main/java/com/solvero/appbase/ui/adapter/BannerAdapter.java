/*
 * Feeds a ViewPager banner that wraps around and can advance by itself. Unless there is a single
 * item with looping off, the page count is three times the item count. Whenever the pager settles
 * on the first or last page, the listener jumps without animation to the same item in the middle
 * copy. Page views come from a four-slot cache keyed by position modulo four and are re-bound
 * rather than removed. Auto-advance runs on repeated MSG_SWITCH_PAGE messages, is postponed while
 * the pager moved recently, and acts only after startUpdate has supplied the pager.
 */
package com.solvero.appbase.ui.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvero.appbase.util.common.HandlerAble;
import com.solvero.appbase.util.common.InnerHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 调用方法：
 * 调用addItems设置数据。
 * 调用setAutoPlay设置是否自动轮播。
 */
public abstract class BannerAdapter extends PagerAdapter implements HandlerAble {
    /**
     * Page position p shows items.get(p % size). Changes made through addItems, clearItems or the
     * list returned by getItems are not announced, so callers must call notifyDataSetChanged
     * themselves.
     */
    private final List<Object> items = new ArrayList<>();
    private static final int VIEW_CACHE_SIZE = 4;
    /**
     * Pages four positions apart share one slot, so positions 1 and 5 get the same view object.
     */
    private View[] viewCache = new View[VIEW_CACHE_SIZE];
    private InnerHandler handler = new InnerHandler(this);
    private ViewPager viewPager;
    private long intervalMillis = 3 * 1000;
    private static final int MSG_SWITCH_PAGE = 1;
    private boolean autoPlay;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (!(getItemCount() == 1 && !allowLoop)) {
                    int curPosition = viewPager.getCurrentItem();
                    // With 4 items the count is 12: settling on page 0 jumps to page 4, and
                    // settling on page 11 jumps to 12-4-1 = 7. Each pair shows the same item (0 %
                    // 4 == 4 % 4, 11 % 4 == 7 % 4), so swiping can continue in both directions.
                    if (curPosition == 0) {
                        viewPager.setCurrentItem(getItemCount(), false);
                    } else if (curPosition == getCount() - 1) {
                        viewPager.setCurrentItem(getCount() - getItemCount() - 1, false);
                    }
                }
            }
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            lastTouchTime = System.currentTimeMillis();
        }
    };
    /**
     * Time of the last scroll event, page change or automatic advance; handleMessage measures its
     * wait from here.
     */
    private long lastTouchTime;
    private static final int LOOP_MULTIPLIER = 3;
    private boolean allowLoop;

    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<?> items) {
        this.items.addAll(items);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Dropping any pending message first keeps at most one switch message queued, however
        // often this is called.
        handler.removeMessages(MSG_SWITCH_PAGE);
        if (this.autoPlay) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SWITCH_PAGE), intervalMillis);
        }
    }

    public void setLoopEnabled(boolean allowLoop) {
        this.allowLoop = allowLoop;
    }

    public List<Object> getItems() {
        return items;
    }

    public View getItemView(int position) {
        return viewCache[(position + VIEW_CACHE_SIZE) % VIEW_CACHE_SIZE];
    }

    private View setItemView(int position, View view) {
        view = viewCache[(position + VIEW_CACHE_SIZE) % VIEW_CACHE_SIZE] = view;
        return view;
    }

    /**
     * 创建一个图片，默认创建ImageView，如有需要子类继承修改
     *
     * @param context context
     * @param position 原始dataList的index
     * @return view
     */
    protected View createView(Context context, int position) {
        return new ImageView(context);
    }

    /**
     * Called on every instantiateItem, also for cached views last bound to a different item, so
     * implementations must set every visible property rather than rely on what createView
     * produced.
     */
    protected abstract void bindView(int position, Object item, View view);

    private Object getItem(int position) {
        return items.get(position % items.size());
    }

    @Override
    public int getCount() {
        // One item without looping gives 1 page; otherwise the count is 3n, and an empty list
        // gives 0 pages.
        return (items.size() == 1 && !allowLoop) ? items.size() : items.size() * LOOP_MULTIPLIER;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(position);
        if (view == null) {
            view = setItemView(position, createView(container.getContext(), position % items.size()));
        }
        // destroyItem leaves views attached, so a cached view may still sit in the container;
        // detaching it first avoids adding a view that already has a parent.
        if (container.indexOfChild(view) >= 0) {
            container.removeView(view);
        }
        bindView(position % items.size(), getItem(position), view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不调用父类方法，重用view
    }

    @Override
    public void startUpdate(ViewGroup container)
    { //这个方法挺好，有viewPager通知让我们开始，省得另外判断开始了
        // Only the first ViewPager container is kept; removing the listener before adding it keeps
        // it from being registered twice.
        if (viewPager == null && container instanceof ViewPager) {
            viewPager = (ViewPager) container;
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SWITCH_PAGE: {
                handler.removeMessages(MSG_SWITCH_PAGE);
                long now = System.currentTimeMillis();
                long delay;
                // With the 3000 ms interval, a last movement 1200 ms ago means no page change and
                // a recheck after 1800 ms. At 3000 ms or more the pager moves one page forward
                // with animation, and the next check waits a full interval.
                if (now - lastTouchTime >= intervalMillis) {
                    delay = intervalMillis;
                    if (viewPager != null && !(getItemCount() == 1 && !allowLoop)) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    lastTouchTime = System.currentTimeMillis();
                } else {
                    delay = intervalMillis - (now - lastTouchTime);
                }
                if (autoPlay) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SWITCH_PAGE), delay);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
