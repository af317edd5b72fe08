package com.solvero.clcwapp.main_menu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

/**
 * 引导页Activity
 */
@JsPage(viewTitle = "引导页")
public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    private ViewPager viewPager;

    private GuidePagerAdapter pagerAdapter;

    private GestureDetector gestureDetector;

    private LinearLayout dotContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fullScreen(true);

        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        gestureDetector = new GestureDetector(this, this);

        dotContainer = (LinearLayout) findViewById(R.id.ll_dot_container);

        pageListener.onPageSelected(0);

        viewPager.addOnPageChangeListener(pageListener);
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public View createPage(ViewGroup container, int position) {
            View view;
            Context context = container.getContext();
            switch (position) {
                case 0:
                    view = inflateGuide1(context);
                    break;
                case 1:
                    view = inflateGuide2(context);
                    break;
                case 2:
                    view = inflateGuide3(context);
                    break;
                case 3:
                    view = inflateGuide4(context);
                    break;
                default:
                    view = inflateGuide5(context);
                    break;
            }
            container.addView(view, -1, -1);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private View inflateGuide1(Context context) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.guide_1_layout, null, false);
            return view;
        }

        private View inflateGuide2(Context context) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.guide_2_layout, null, false);
            return view;
        }

        private View inflateGuide3(Context context) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.guide_3_layout, null, false);
            return view;
        }

        private View inflateGuide4(Context context) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.guide_4_layout, null, false);
            return view;
        }

        private View inflateGuide5(Context context) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.guide_5_layout, null, false);
            View doneView = view.findViewById(R.id.tv_ok);
            doneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JsPageRouter.startJsActivity(thisActivity(), HomeActivity.class);
                    finish();
                }
            });
            return view;
        }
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
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (viewPager.getCurrentItem() == (pagerAdapter.getCount() - 1)) {
            float maxLength = e1.getX() - e2.getX();
            if (maxLength > 120) {
                goHome();
                return true;
            }
        }
        return false;
    }

    private void goHome() {
        JsPageRouter.startJsActivity(this, HomeActivity.class);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int childCount = dotContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View dotView = dotContainer.getChildAt(i);
                dotView.setActivated(i == position);
            }
        }
    };
}
