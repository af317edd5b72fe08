/*
 * Shows five guide images as full-screen swipeable pages, then opens the main screen. There are
 * two ways out, and both are on the last page only: tapping its "use now" label, or flinging
 * leftward. Every touch passes through a gesture detector in dispatchTouchEvent before the views
 * get it, so the fling is seen even while the pager is handling swipes. Both ways out go through
 * finishGuide, whose flag starts the main screen and finishes this one at most once.
 */
package com.solvero.clcwapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;

/**
 * 功能导引界面
 */
public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    private GestureDetector gestureDetector;
    /**
     * Becomes true the first time finishGuide runs, so a fling and a button tap landing together
     * cannot launch the main screen twice.
     */
    private boolean navigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);

        // The activity is its own gesture listener; only onFling can return true, every other
        // callback returns false or does nothing.
        gestureDetector = new GestureDetector(this, this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean hit = false;

        // 最后一页，左滑关闭
        if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
            // A start X more than 120 pixels right of the end X is a leftward fling: from x=400 to
            // x=250 gives 150 and closes the guide, while a rightward fling gives a negative
            // difference and is ignored.
            if (e1.getX() - e2.getX() > 120) {
                finishGuide();
                hit = true;
            }
        }
        return hit;
    }

    /**
     * Synchronized and guarded by the flag, so the main screen starts at most once, whichever way
     * out fired first.
     */
    private synchronized void finishGuide() {
        if (!navigated) {
            navigated = true;
            MainActivity.start(GuideActivity.this);
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports a handled gesture (only a qualifying fling), the event is
        // turned into ACTION_CANCEL before normal dispatch, so the pager and other child views
        // drop the gesture instead of acting on it.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One page per image id, so the length of the array sets both the page count and which page
     * counts as last for both ways out.
     */
    class GuidePagerAdapter extends PagerAdapter {

        // 引导页图片资源id
        private int[] imageResIds = {
                R.mipmap.guide_1,
                R.mipmap.guide_2,
                R.mipmap.guide_3,
                R.mipmap.guide_4,
                R.mipmap.guide_5
        };


        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent; the view is attached by container.addView below.
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_viewpager_guide, null, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_guide);
            imageView.setImageResource(imageResIds[position]);

            // 最后一页，展示"立即使用"按钮，点击直接进入
            if (position == imageResIds.length-1) {
                View textView = view.findViewById(R.id.textview_use_now);
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the listener stops a second tap from reaching finishGuide, on
                        // top of the flag inside it.
                        view.setOnClickListener(null);
                        finishGuide();
                    }
                });
            } else {
                View textView = view.findViewById(R.id.textview_use_now);
                textView.setVisibility(View.GONE);
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so pages the pager discards leave
            // the container.
            container.removeView((View) object);
        }
    }
}
