/*
 * Shows the user's saved car preferences if they have any, and otherwise a form to create them.
 * `loadCustomInfo` shows a loading message and fetches a `CustomedInfo`. A status of 0 leads to
 * the form, any other status to the saved values, and a null result or an error closes the screen.
 * The form prefills the phone from the launch extra and holds one budget choice (1–5) and one
 * car-level choice (1–8). Each choice is stored only as the activated state of its section view,
 * and `submitCustom` reads that state back. After a successful submit the screen reloads, so the
 * saved values are shown when the server returns a non-zero status.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.common.DataCallback;
import com.solvero.common.ErrorCode;
import com.solvero.net.api.ApiClient;
import com.solvero.net.api.CustomApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;
import com.solvero.model.CustomedInfo;

public class MyCustomedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key under which `start` stores the phone number and `showNoCustomInfo` reads it back to
     * prefill the form.
     */
    private static final String EXTRA_PHONE = "extra_phone";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customed);

        initTitleBar();
        // Nothing else on the screen depends on data before this request returns; the title bar is
        // ready first so the user can leave during loading.
        loadCustomInfo();
    }

    private void initTitleBar() {
        findViewById(R.id.iv_left).setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.title_my_customed);
    }

    /**
     * Used both on first open and after a successful submit; it hides both content layouts so only
     * the loading text shows until the response decides which layout to reveal.
     */
    private void loadCustomInfo() {
        findViewById(R.id.scrollview_no_custom_layout).setVisibility(View.GONE);
        findViewById(R.id.scrollview_custom_layout).setVisibility(View.GONE);

        TextView empty = (TextView) findViewById(R.id.tv_empty);
        empty.setVisibility(View.VISIBLE);
        empty.setText("加载中...");

        ApiClient.getInstance().getCustomInfo(new ApiCallback<CustomedInfo>(this) {
            @Override
            public void onSuccess(CustomedInfo customedInfo) {
                if (customedInfo != null) {
                    // Only a status of exactly 0 leads to the form; every other value, negative
                    // ones included, is treated as saved preferences.
                    if (customedInfo.getStatus() == 0) {
                        showNoCustomInfo(customedInfo.getMessage());
                    } else {
                        showCustomInfo(customedInfo.getMobile(), customedInfo.getPriceRange(),
                                customedInfo.getCarLevel());
                    }
                } else {
                    // A null result is not shown as empty; the screen simply closes.
                    finish();
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // The base callback handles the error first, then the screen closes whatever the
                // error was.
                super.onError(errorCode);
                finish();
            }
        });
    }

    /**
     * Each show method sets the visibility of all three areas, so exactly one of form, saved
     * values and loading text ends up visible, whatever the previous state.
     */
    private void showCustomInfo(String mobile, String priceRange, String carLevel) {
        findViewById(R.id.scrollview_custom_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.scrollview_no_custom_layout).setVisibility(View.GONE);
        findViewById(R.id.tv_empty).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.textview_phone)).setText(mobile);
        ((TextView) findViewById(R.id.textview_price)).setText(priceRange);
        ((TextView) findViewById(R.id.textview_car_model)).setText(carLevel);
    }

    /**
     * Can run again after a submit if the reload still reports status 0; listeners are then set
     * again, replacing the old ones, and both choices and the phone prefill are reset.
     */
    private void showNoCustomInfo(String message) {
        findViewById(R.id.scrollview_no_custom_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.scrollview_custom_layout).setVisibility(View.GONE);
        findViewById(R.id.tv_empty).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.textview_no_custom_msg)).setText(message);

        Intent intent = getIntent();
        String phoneNumber = intent.getStringExtra(EXTRA_PHONE);

        // A null or empty extra leaves the phone field as it is, so anything already typed stays.
        if (!TextUtils.isEmpty(phoneNumber)) {
            ((EditText) findViewById(R.id.edit_phone_number)).setText(phoneNumber);
        }

        findViewById(R.id.textview_price_section_1).setOnClickListener(this);
        findViewById(R.id.textview_price_section_2).setOnClickListener(this);
        findViewById(R.id.textview_price_section_3).setOnClickListener(this);
        findViewById(R.id.textview_price_section_4).setOnClickListener(this);
        findViewById(R.id.textview_price_section_5).setOnClickListener(this);

        findViewById(R.id.textview_car_level_section_1).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_2).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_3).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_4).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_5).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_6).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_7).setOnClickListener(this);
        findViewById(R.id.textview_car_level_section_8).setOnClickListener(this);

        findViewById(R.id.textview_complete).setOnClickListener(this);

        // Starting with the first section of each group activated means a fresh form already holds
        // a valid budget and car level.
        selectPrice(1);
        selectCarLevel(1);
    }

    @Override
    public void onClick(View view) {
        // Each section tap updates the selection and hides the keyboard, so the phone field's
        // keyboard does not cover the choices; `textview_complete` submits without hiding it.
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.textview_price_section_1:
                selectPrice(1);
                hideKeyboard();
                break;
            case R.id.textview_price_section_2:
                selectPrice(2);
                hideKeyboard();
                break;
            case R.id.textview_price_section_3:
                selectPrice(3);
                hideKeyboard();
                break;
            case R.id.textview_price_section_4:
                selectPrice(4);
                hideKeyboard();
                break;
            case R.id.textview_price_section_5:
                selectPrice(5);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_1:
                selectCarLevel(1);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_2:
                selectCarLevel(2);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_3:
                selectCarLevel(3);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_4:
                selectCarLevel(4);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_5:
                selectCarLevel(5);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_6:
                selectCarLevel(6);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_7:
                selectCarLevel(7);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_8:
                selectCarLevel(8);
                hideKeyboard();
                break;
            case R.id.textview_complete:
                submitCustom();
                break;
        }
    }

    /**
     * `phoneNumber` may be null or empty; the form then opens without a prefilled number.
     */
    public static void start(Context context, String phoneNumber) {
        Intent intent = new Intent(context, MyCustomedActivity.class);
        intent.putExtra(EXTRA_PHONE, phoneNumber);
        context.startActivity(intent);
    }

    /**
     * Clears all five budget views and then activates the one matching `selection`. For example,
     * `selectPrice(3)` leaves only section 3 activated. A value outside 1–5 leaves none activated,
     * which `submitCustom` would then reject.
     */
    private void selectPrice(int selection) {
        TextView textView;

        textView = (TextView) findViewById(R.id.textview_price_section_1);
        setPriceSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_price_section_2);
        setPriceSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_price_section_3);
        setPriceSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_price_section_4);
        setPriceSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_price_section_5);
        setPriceSelected(textView, false);

        switch (selection) {
            case 1:
                textView = (TextView) findViewById(R.id.textview_price_section_1);
                setPriceSelected(textView, true);
                break;
            case 2:
                textView = (TextView) findViewById(R.id.textview_price_section_2);
                setPriceSelected(textView, true);
                break;
            case 3:
                textView = (TextView) findViewById(R.id.textview_price_section_3);
                setPriceSelected(textView, true);
                break;
            case 4:
                textView = (TextView) findViewById(R.id.textview_price_section_4);
                setPriceSelected(textView, true);
                break;
            case 5:
                textView = (TextView) findViewById(R.id.textview_price_section_5);
                setPriceSelected(textView, true);
                break;
        }
    }

    /**
     * Same clear-then-set pattern over eight car-level views. A value outside 1–8 leaves none
     * activated.
     */
    private void selectCarLevel(int selection) {
        TextView textView;

        textView = (TextView) findViewById(R.id.textview_car_level_section_1);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_2);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_3);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_4);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_5);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_6);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_7);
        setLevelSelected(textView, false);
        textView = (TextView) findViewById(R.id.textview_car_level_section_8);
        setLevelSelected(textView, false);

        switch (selection) {
            case 1:
                textView = (TextView) findViewById(R.id.textview_car_level_section_1);
                setLevelSelected(textView, true);
                break;
            case 2:
                textView = (TextView) findViewById(R.id.textview_car_level_section_2);
                setLevelSelected(textView, true);
                break;
            case 3:
                textView = (TextView) findViewById(R.id.textview_car_level_section_3);
                setLevelSelected(textView, true);
                break;
            case 4:
                textView = (TextView) findViewById(R.id.textview_car_level_section_4);
                setLevelSelected(textView, true);
                break;
            case 5:
                textView = (TextView) findViewById(R.id.textview_car_level_section_5);
                setLevelSelected(textView, true);
                break;
            case 6:
                textView = (TextView) findViewById(R.id.textview_car_level_section_6);
                setLevelSelected(textView, true);
                break;
            case 7:
                textView = (TextView) findViewById(R.id.textview_car_level_section_7);
                setLevelSelected(textView, true);
                break;
            case 8:
                textView = (TextView) findViewById(R.id.textview_car_level_section_8);
                setLevelSelected(textView, true);
                break;
        }
    }

    /**
     * The activated flag is the state that `submitCustom` reads; the text color only mirrors it,
     * using a different selected color from the level group.
     */
    private void setPriceSelected(TextView textView, boolean selected) {
        textView.setActivated(selected);
        textView.setTextColor(selected ? 0xFFFF6702 : 0xFF676767);
    }

    /**
     * Same as `setPriceSelected`, but the level group has its own selected color; the unselected
     * color is shared.
     */
    private void setLevelSelected(TextView textView, boolean selected) {
        textView.setActivated(selected);
        textView.setTextColor(selected ? 0xFF26A5D6 : 0xFF676767);
    }

    /**
     * With no focused view there is nothing to take a window token from, so the call is skipped.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Checks run in order: phone, then budget, then car level. The first failure shows a toast and
     * returns before any request is made, so a bad phone number is reported even when a choice is
     * also missing.
     */
    private void submitCustom() {
        String mobile = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString();
        PhoneValidator.PhoneCheckResult checkResult = PhoneValidator.check(mobile);
        if (checkResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.showToast(checkResult.message);
            return;
        }

        // Scans the sections in order and keeps the first activated one; `selectPrice` keeps at
        // most one activated, so the order only matters if that rule is broken.
        int priceId = 0;
        if (findViewById(R.id.textview_price_section_1).isActivated()) {
            priceId = 1;
        } else if (findViewById(R.id.textview_price_section_2).isActivated()) {
            priceId = 2;
        } else if (findViewById(R.id.textview_price_section_3).isActivated()) {
            priceId = 3;
        } else if (findViewById(R.id.textview_price_section_4).isActivated()) {
            priceId = 4;
        } else if (findViewById(R.id.textview_price_section_5).isActivated()) {
            priceId = 5;
        }

        // 0 means the scan found no activated budget section.
        if (priceId == 0) {
            ToastUtil.showToast("请选择预算");
            return;
        }

        // Same first-activated scan as for the budget, over the eight level views.
        int levelId = 0;
        if (findViewById(R.id.textview_car_level_section_1).isActivated()) {
            levelId = 1;
        } else if (findViewById(R.id.textview_car_level_section_2).isActivated()) {
            levelId = 2;
        } else if (findViewById(R.id.textview_car_level_section_3).isActivated()) {
            levelId = 3;
        } else if (findViewById(R.id.textview_car_level_section_4).isActivated()) {
            levelId = 4;
        } else if (findViewById(R.id.textview_car_level_section_5).isActivated()) {
            levelId = 5;
        } else if (findViewById(R.id.textview_car_level_section_6).isActivated()) {
            levelId = 6;
        } else if (findViewById(R.id.textview_car_level_section_7).isActivated()) {
            levelId = 7;
        } else if (findViewById(R.id.textview_car_level_section_8).isActivated()) {
            levelId = 8;
        }

        if (levelId == 0) {
            ToastUtil.showToast("请选择车型");
            return;
        }

        // the car level is sent zero-based, the budget one-based
        CustomApiClient.getInstance().submitCustom(mobile, priceId, levelId - 1, new DataCallback<Void>() {
            // Reloading moves the screen into whichever layout the server's new status selects.
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.showToast("定制成功");
                loadCustomInfo();
            }

            @Override
            public void onFailure(ErrorCode errorCode) {
                // On failure the form keeps its input, so the user can retry without reentering
                // anything.
                ToastUtil.showToast(errorCode.message);
            }
        });
    }
}
