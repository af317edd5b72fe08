/*
 * Sell-car booking block with two actions. One button offers to dial a service hotline through a
 * confirmation dialog. The other validates the typed phone number, asks for confirmation and posts
 * it to the server. A TextWatcher keeps the phone field at 11 characters or fewer. Submitting and
 * keyboard hiding cast the view's context to BaseActivity, so the view must sit inside one.
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.util.InputValidator;

/**
 * 预约卖车View
 *
 * <pre>
 * 1. 显示“预约卖车”块，包括文字和电话
 * 2. 使用客服电话直接拨打
 * 3. 使用输入的电话提交预约卖车请求
 * </pre>
 */
public class OrderSellCarView extends com.solvero.clcwapp.business_unit.sell_car.view.SellCarLayout implements View.OnClickListener {

    private EditText phoneEdit;

    public OrderSellCarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_order_sell_car, this, true);
        Button sellNowButton = (Button) findViewById(R.id.btn_sell_now);
        View orderSellButton = findViewById(R.id.btn_order_sell);

        // The same hotline text is repeated in showCallDialog's message and in its dial call; all
        // three copies must change together.
        sellNowButton.setText(String.format("直接拨打客服%s", "400-0000-000"));

        sellNowButton.setOnClickListener(this);
        orderSellButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edit_phone_number);
        phoneEdit.addTextChangedListener(new PhoneNumberWatcher(phoneEdit));
    }

    /**设置手机号码*/
    public void setEditText(String text) {
        phoneEdit.setText(text);
    }

    /**获取手机号码*/
    public String getEditText() {
        return phoneEdit.getText().toString();
    }


    /**根据不同的点击View进行相对应的处理*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sell_now:
                showCallDialog();
                break;

            case R.id.btn_order_sell:
                // Reads the field at click time, so whatever the watcher left in it is what gets
                // validated.
                confirmPhone(getEditText());
                break;
        }
    }

    private void showCallDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
        builder.setTitle("提示").setMessage("您将要拨打 400-0000-000?").setNegativeButton("取消", null).setPositiveButton(
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialPhone("400-0000-000");
                    }
                });

        builder.create();
    }

    private void confirmPhone(final String phone) {
        // Any status other than SUCCESS shows that status's message as a warning and stops before
        // any dialog is built.
        InputValidator.PhoneStatus phoneStatus = InputValidator.validatePhone(phone);
        if (phoneStatus != InputValidator.PhoneStatus.SUCCESS) {
            Toast.showWarning(phoneStatus.message);
        } else {
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(getContext());
            builder.setTitle("提示").setMessage("您将要提交手机号" + phone + "作为预约卖车的联系电话?")
                    .setNegativeButton("取消", null).setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only from the positive button; the negative button has a null
                            // listener.
                            submitPhone(phone);
                            hideKeyboard();
                        }
                    });

            builder.create();
        }
    }

    /**拨打客服电话*/
    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        getContext().startActivity(callIntent);
    }

    /**
     * 提交手机号码到服务器
     * @param phone 手机号码
     * */
    private void submitPhone(String phone) {
        ((BaseActivity) getContext()).getLoadingDialogManager().show();
        // The loading dialog shown just before this post is dismissed in onSuccess, and a success
        // toast follows.
        HttpClient.post(ApiRequests.addSaleCar(phone), new HttpErrorListener(getContext()) {
            @Override
            public void onSuccess(HttpResult result) {
                ((BaseActivity) OrderSellCarView.this.getContext()).getLoadingDialogManager().dismiss();
                Toast.show("手机信息提交成功");
            }
        });
    }

    /**隐藏键盘*/
    private void hideKeyboard() {
        // Only hides the keyboard when the activity has a focused view, whose window token the
        // input method manager needs.
        View currentFocus = ((BaseActivity) getContext()).getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * EditText监听类，限制最多输入11位
     * */
    class PhoneNumberWatcher implements TextWatcher {
        /**
         * Snapshot of the text before each change, restored when that change makes the text too
         * long.
         */
        private String temp;
        private int selectPosition;
        private EditText editText;

        public PhoneNumberWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s.toString();
            // Selection end minus one, for example 10 when the cursor sits after the 11th
            // character.
            selectPosition = editText.getSelectionEnd() - 1;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Pasting 12 digits into an empty field restores the empty text. setText re-enters
            // this watcher, and the nested beforeTextChanged overwrites temp and selectPosition
            // from the oversized text. The cursor therefore lands at that text's selection end
            // minus one, clamped to the restored length. The nested onTextChanged sees at most 11
            // characters and does nothing.
            if (s.length() > 11) {
                editText.setText(temp);
                editText.setSelection(Math.max(0, Math.min(selectPosition, editText.length())));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
