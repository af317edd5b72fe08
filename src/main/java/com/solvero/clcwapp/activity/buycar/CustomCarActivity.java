/*
 * A form for requesting a custom car. The user enters a phone number, which may be pre-filled from
 * an extra, picks one of five budget bands and one of eight car levels, and submits to
 * CustomApiClient. The choice is stored nowhere but in each option view's activated flag. The
 * select methods clear every view in a group and then activate one, and submit reads the flags
 * back in order, taking the first activated view. onCreate starts with band 1 and level 1 chosen.
 * Submitting checks the phone with PhoneValidator, then sends the price section as 1–5 and the car
 * level shifted down to 0–7.
 */
package com.solvero.clcwapp.activity.buycar;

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
import com.solvero.data.api.CustomApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.PhoneValidator;
import com.solvero.clcwapp.util.ToastUtil;

/**
 * 买车定制页
 */
public class CustomCarActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews and the findViewById calls below, because
        // findViewById returns null until a content view exists.
        this.setContentView(R.layout.activity_custom_car);
        this.initViews();

        // A null or empty extra leaves the phone field as the layout defines it.
        String phone = getIntent().getStringExtra("extra_phone");
        if (!TextUtils.isEmpty(phone)) {
            ((EditText) findViewById(R.id.edit_phone_number)).setText(phone);
        }

        // Every option view and the complete button share this activity as their listener, and
        // onClick tells them apart by view id.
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

        // Band 1 and level 1 are chosen from the start, so a user who only types a phone number
        // can submit right away.
        selectPriceSection(1);
        selectCarLevelSection(1);
    }

    /**
     * The phone is passed as the extra read in onCreate. Null is allowed and just skips the
     * pre-fill.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, CustomCarActivity.class);
        intent.putExtra("extra_phone", phone);
        context.startActivity(intent);
    }

    /**
     * Sets up the title bar. The left arrow is handled in onClick by closing the screen.
     */
    private void initViews() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_custom_buy_car);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            // Each option tap first moves the selection and then closes the soft keyboard, which
            // may still be open from the phone field.
            case R.id.textview_price_section_1:
                selectPriceSection(1);
                hideKeyboard();
                break;
            case R.id.textview_price_section_2:
                selectPriceSection(2);
                hideKeyboard();
                break;
            case R.id.textview_price_section_3:
                selectPriceSection(3);
                hideKeyboard();
                break;
            case R.id.textview_price_section_4:
                selectPriceSection(4);
                hideKeyboard();
                break;
            case R.id.textview_price_section_5:
                selectPriceSection(5);
                hideKeyboard();
                break;

            case R.id.textview_car_level_section_1:
                selectCarLevelSection(1);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_2:
                selectCarLevelSection(2);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_3:
                selectCarLevelSection(3);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_4:
                selectCarLevelSection(4);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_5:
                selectCarLevelSection(5);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_6:
                selectCarLevelSection(6);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_7:
                selectCarLevelSection(7);
                hideKeyboard();
                break;
            case R.id.textview_car_level_section_8:
                selectCarLevelSection(8);
                hideKeyboard();
                break;

            // Submitting does not close the keyboard or change any selection. It only validates
            // and sends.
            case R.id.textview_complete:
                submit();
                break;
        }
    }

    /**
     * Resets all five budget views to unselected, then activates the one given. For example, 3
     * leaves views 1, 2, 4 and 5 grey and view 3 highlighted. A value outside 1–5 leaves no band
     * selected.
     */
    private void selectPriceSection(int section) {
        setPriceStyle((TextView) findViewById(R.id.textview_price_section_1), false);
        setPriceStyle((TextView) findViewById(R.id.textview_price_section_2), false);
        setPriceStyle((TextView) findViewById(R.id.textview_price_section_3), false);
        setPriceStyle((TextView) findViewById(R.id.textview_price_section_4), false);
        setPriceStyle((TextView) findViewById(R.id.textview_price_section_5), false);
        switch (section) {
            case 1:
                setPriceStyle((TextView) findViewById(R.id.textview_price_section_1), true);
                break;
            case 2:
                setPriceStyle((TextView) findViewById(R.id.textview_price_section_2), true);
                break;
            case 3:
                setPriceStyle((TextView) findViewById(R.id.textview_price_section_3), true);
                break;
            case 4:
                setPriceStyle((TextView) findViewById(R.id.textview_price_section_4), true);
                break;
            case 5:
                setPriceStyle((TextView) findViewById(R.id.textview_price_section_5), true);
                break;
        }
    }

    /**
     * Works like selectPriceSection, but over the eight car level views. A value outside 1–8
     * leaves no level selected.
     */
    private void selectCarLevelSection(int section) {
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_1), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_2), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_3), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_4), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_5), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_6), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_7), false);
        setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_8), false);
        switch (section) {
            case 1:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_1), true);
                break;
            case 2:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_2), true);
                break;
            case 3:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_3), true);
                break;
            case 4:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_4), true);
                break;
            case 5:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_5), true);
                break;
            case 6:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_6), true);
                break;
            case 7:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_7), true);
                break;
            case 8:
                setCarLevelStyle((TextView) findViewById(R.id.textview_car_level_section_8), true);
                break;
        }
    }

    /**
     * The activated flag is both the visual state and the only record of the choice, and submit
     * reads it back. Colors are ARGB ints with full alpha: one accent when selected and the grey
     * 0xFF676767 otherwise.
     */
    private void setPriceStyle(TextView priceView, boolean selected) {
        priceView.setActivated(selected);
        priceView.setTextColor(selected ? 0xFFFF6702 : 0xFF676767);
    }

    /**
     * Uses the same grey as the price views, but a different accent color, so the two groups look
     * distinct when selected.
     */
    private void setCarLevelStyle(TextView carLevelView, boolean selected) {
        carLevelView.setActivated(selected);
        carLevelView.setTextColor(selected ? 0xFF26A5D6 : 0xFF676767);
    }

    /**
     * The keyboard is hidden through the window token of the focused view. If nothing has focus,
     * nothing is done. HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it
     * to show.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void submit() {
        // The phone text is passed to the validator exactly as typed, without trimming.
        String phoneNumber = ((EditText) findViewById(R.id.edit_phone_number)).getText().toString();
        // Any result other than SUCCESS shows that result's own message and stops before the
        // selections are read.
        PhoneValidator.PhoneCheckResult phoneCheckResult = PhoneValidator.check(phoneNumber);
        if (phoneCheckResult != PhoneValidator.PhoneCheckResult.SUCCESS) {
            ToastUtil.showToast(phoneCheckResult.message);
            return;
        }

        // Scans the views in order 1 to 5 and takes the first activated one. Zero means none is
        // activated.
        int priceSection = 0;
        if (findViewById(R.id.textview_price_section_1).isActivated()) {
            priceSection = 1;
        } else if (findViewById(R.id.textview_price_section_2).isActivated()) {
            priceSection = 2;
        } else if (findViewById(R.id.textview_price_section_3).isActivated()) {
            priceSection = 3;
        } else if (findViewById(R.id.textview_price_section_4).isActivated()) {
            priceSection = 4;
        } else if (findViewById(R.id.textview_price_section_5).isActivated()) {
            priceSection = 5;
        }

        if (priceSection == 0) {
            ToastUtil.showToast("抱歉，预算不能为空，请选择预算。");
            return;
        }

        // Uses the same first-activated scan over views 1 to 8. Zero again means no selection.
        int carLevel = 0;
        if (findViewById(R.id.textview_car_level_section_1).isActivated()) {
            carLevel = 1;
        } else if (findViewById(R.id.textview_car_level_section_2).isActivated()) {
            carLevel = 2;
        } else if (findViewById(R.id.textview_car_level_section_3).isActivated()) {
            carLevel = 3;
        } else if (findViewById(R.id.textview_car_level_section_4).isActivated()) {
            carLevel = 4;
        } else if (findViewById(R.id.textview_car_level_section_5).isActivated()) {
            carLevel = 5;
        } else if (findViewById(R.id.textview_car_level_section_6).isActivated()) {
            carLevel = 6;
        } else if (findViewById(R.id.textview_car_level_section_7).isActivated()) {
            carLevel = 7;
        } else if (findViewById(R.id.textview_car_level_section_8).isActivated()) {
            carLevel = 8;
        }

        if (carLevel == 0) {
            ToastUtil.showToast(ErrorCode.CAR_LEVEL_SELECTED_ERROR.message);
            return;
        }

        // No network check is made first, and failures arrive through onError. The price section
        // goes out as 1–5, while the car level is lowered by one. For example, the third level
        // view sends 2.
        CustomApiClient.getInstance().submitCustomCar(phoneNumber, priceSection, carLevel - 1, new DataCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showToast("定制成功");
                // The outer activity must be named here, because plain this inside the anonymous
                // callback refers to the DataCallback.
                CustomCarActivity.this.finish();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                // On error only the message is shown. The form and its selections stay as they
                // were, so the user can tap complete again.
                ToastUtil.showToast(errorCode.message);
            }
        });
    }
}
