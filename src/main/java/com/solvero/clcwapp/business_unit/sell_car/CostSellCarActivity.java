/*
 * Runs the sell-car landing page, which holds two copies of the order form: one inside the scroll
 * view and one fixed at the top. The fixed copy is shown or hidden as the scroll view reports
 * float events. Entering or leaving the float state copies the typed text between the two copies
 * so input carries over. Scrolling up or down slides the fixed copy in or out with a 600 ms
 * animation. The animating flag stops a second slide from starting while one runs, and each
 * transition hides the keyboard.
 */
package com.solvero.clcwapp.business_unit.sell_car;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.business_unit.sell_car.view.FloatViewChangedListener;
import com.solvero.clcwapp.business_unit.sell_car.view.FloatViewScrollView;
import com.solvero.clcwapp.business_unit.sell_car.view.OrderSellCarView;

@JsPage(
        viewTitle = "高价卖车"
)
public class CostSellCarActivity extends BaseActivity implements FloatViewChangedListener {

    private OrderSellCarView fixedView;
    private OrderSellCarView scrollView;

    /**
     * True while a slide is in progress. The float enter and reset callbacks clear it after
     * cancelling any running animation.
     */
    private boolean animating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("高价卖车");

        initViews();

    }

    private void initViews() {
        fixedView = (OrderSellCarView) findViewById(R.id.float_view_fixed);
        ((FloatViewScrollView) findViewById(R.id.sellcar_scrollview)).setFloatViewChangedListener(this);
        scrollView = (OrderSellCarView) findViewById(R.id.float_view_scroll);

        ((TextView) findViewById(R.id.tv_high_sell)).setText(SellCarSpans.bidCompetitionHint());

        ((TextView) findViewById(R.id.tv_fast_sell)).setText(SellCarSpans.freeInspectionHint());

        ((TextView) findViewById(R.id.tv_profession_sell)).setText(SellCarSpans.inspection315Hint());

        ((TextView) findViewById(R.id.tv_free_sell)).setText(SellCarSpans.freeTransferHint());
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_high_price_sell_car;
    }

    @Override
    public void onFloatEnter() {
        if (fixedView != null && fixedView.getVisibility() != View.VISIBLE) {
            fixedView.clearAnimation();
            animating = false;
            // Copies the text from the in-scroll form before showing the fixed one, so the user
            // sees the same input.
            fixedView.setEditText(scrollView.getEditText());
            fixedView.setVisibility(View.VISIBLE);
            hideKeyboard();
        }
    }

    @Override
    public void onFloatReset() {
        if (fixedView != null && fixedView.getVisibility() != View.GONE) {
            fixedView.clearAnimation();
            animating = false;
            // The reverse copy runs before the fixed form is hidden, so its text is not lost.
            scrollView.setEditText(fixedView.getEditText());
            fixedView.setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    @Override
    public void onScrollUp() {
        // Slides in only when the fixed form is hidden and no slide is running, so repeated
        // scroll-up events start a single animation.
        if (fixedView != null && fixedView.getVisibility() == View.GONE && !animating) {
            fixedView.clearAnimation();
            animating = true;

            hideKeyboard();

            // Starts one view-height above its place and moves down to 0. For example, a 120 px
            // form travels from -120 to 0.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -fixedView.getHeight(), 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fixedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animation.setDuration(600);
            fixedView.startAnimation(animation);
        }
    }

    @Override
    public void onScrollDown() {
        if (fixedView != null && fixedView.getVisibility() == View.VISIBLE && !animating) {
            fixedView.clearAnimation();
            animating = true;

            hideKeyboard();

            // Mirrors the slide-in, moving from 0 to minus the height. The form is set to GONE
            // only when the animation ends.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -fixedView.getHeight());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fixedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fixedView.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animation.setDuration(600);
            fixedView.startAnimation(animation);
        }
    }

    private void hideKeyboard() {
        // Acts only when a view holds focus. After closing the keyboard it moves focus onto the
        // fixed form, making the form focusable first so requestFocus can take effect.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (fixedView != null) {
                fixedView.setFocusable(true);
                fixedView.setFocusableInTouchMode(true);
                fixedView.requestFocus();
            }
        }
    }
}
