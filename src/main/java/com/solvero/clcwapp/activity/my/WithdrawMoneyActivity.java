/*
 * Collects a bank name, card number and amount for a withdrawal and submits them. The current
 * balance is fetched on open and shown as the amount hint; when it parses, it also serves as an
 * upper limit. DecimalTextWatcher tidies the amount as it is typed. The withdraw button runs its
 * checks in order (bank name, card number, minimum, balance), then sends the request with the
 * button disabled until a reply arrives.
 */
package com.solvero.clcwapp.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;

import com.solvero.common.ErrorCode;
import com.solvero.net.api.ApiClient;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.activity.base.BaseActivity;
import com.solvero.clcwapp.util.ApiCallback;
import com.solvero.clcwapp.util.ToastUtil;

public class WithdrawMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The balance limit applies only once balanceValid is true; before the load returns, or after
     * an error or an unparseable reply, amounts are checked only against the 100 minimum.
     */
    private boolean balanceValid = false;
    private float balance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);

        initViews();
        findViewById(R.id.textview_withdraw).setOnClickListener(this);
        EditText balanceEdit = (EditText) findViewById(R.id.edit_balance);
        balanceEdit.addTextChangedListener(new DecimalTextWatcher(balanceEdit));

        loadBalance();
    }

    private void loadBalance() {
        ApiClient.getInstance().loadBalance(new ApiCallback<String>(this) {
            @Override
            public void onSuccess(String result) {
                ((EditText) findViewById(R.id.edit_balance)).setHint(getString(R.string.hint_input_balance, result));
                // The hint above shows the raw reply text; balanceValid is set only if that text
                // parses as a float.
                try {
                    balance = Float.parseFloat(result);
                    balanceValid = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    balanceValid = false;
                }
            }

            @Override
            public void onError(ErrorCode error) {
                super.onError(error);
                balanceValid = false;
            }
        });
    }

    private void initViews() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_withdraw_money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_withdraw:
                withDrawButtonClicked(v);
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void withDrawButtonClicked(final View v) {
        // Each field is checked in order, and the first failure shows its message and stops.
        String bankOfDeposit = ((EditText) findViewById(R.id.edit_bank_of_deposit)).getText().toString();
        if (TextUtils.isEmpty(bankOfDeposit.trim())) {
            ToastUtil.showToast(ErrorCode.WITHDRAW_MONEY_BANK_NAME_ERROR.message);
            return;
        }

        String cardNumber = ((EditText) findViewById(R.id.edit_card_number)).getText().toString();
        // Emptiness is tested on the trimmed text but length on the raw text; 16 to 19 characters
        // pass, so 15 is rejected and 19 accepted.
        if (TextUtils.isEmpty(cardNumber.trim())) {
            ToastUtil.showToast(ErrorCode.WITHDRAW_MONEY_CARD_NUMBER_NULL.message);
            return;
        } else if (cardNumber.length() < 16 || cardNumber.length() > 19) {
            // 校验卡号
            ToastUtil.showToast(ErrorCode.WITHDRAW_MONEY_CARD_NUMBER_ERROR.message);
            return;
        }

        final BigDecimal money;
        String moneyString = ((EditText) findViewById(R.id.edit_balance)).getText().toString();
        try {
            // An empty or non-numeric entry throws NumberFormatException and ends with the format
            // message. The minimum is inclusive: 99.99 is rejected and 100 passes.
            money = new BigDecimal(moneyString.trim());
            if (money.compareTo(BigDecimal.valueOf(100)) < 0) {
                ToastUtil.showToast(ErrorCode.WITHDRAW_MONEY_TOO_FEW.message);
                return;
            } else if (balanceValid && money.compareTo(new BigDecimal(Float.toString(balance))) > 0) {
                ToastUtil.showToast(ErrorCode.WITHDRAW_MONEY_NOT_ENOUGH.message);
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtil.showToast(ErrorCode.WITHDRAW_MONEY_FORMAT_ERROR.message);
            return;
        }

        // Disabling the button stops a second submit while the request is pending; both callbacks
        // enable it again.
        v.setEnabled(false);
        // The amount is sent in plain notation with at least one decimal, so 100 becomes "100.0"
        // and 150.5 stays "150.5".
        ApiClient.getInstance().submitWithdraw(bankOfDeposit, cardNumber, formatAmount(money), new ApiCallback<Void>(this) {
            @Override
            public void onSuccess(Void result) {
                v.setEnabled(true);
                ToastUtil.showToast("提现申请成功");
                finish();
            }

            @Override
            public void onError(ErrorCode error) {
                super.onError(error);
                v.setEnabled(true);
            }
        });
    }

    /**
     * Keeps the amount field to at most two decimals and puts a 0 before a leading point, moving
     * the cursor to match.
     */
    class DecimalTextWatcher implements TextWatcher {

        private EditText editText;

        public DecimalTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: ".5" becomes "0.5" with the cursor moved one place right. For "12.345" the
            // point is at 2 and 2 + 2 < 6, so the text is cut to substring(0, 5) = "12.34" and the
            // cursor is clamped to 5.
            int selection = editText.getSelectionStart();
            String originText = s.toString();

            if (originText.length() > 0 && originText.charAt(0) == '.') {
                originText = "0" + originText;
                selection++;
            }

            if (!TextUtils.isEmpty(originText)) {
                int indexOf = originText.indexOf(".");
                if (indexOf != -1 && indexOf + 2 < originText.length()) {
                    originText = originText.substring(0, indexOf + 3);
                    if (selection > originText.length()) {
                        selection = originText.length();
                    }
                }
            }

            // setText fires this watcher again; the second pass finds nothing to change and skips
            // this block, which ends the recursion.
            if (!originText.equals(s.toString())) {
                editText.setText(originText);
                editText.setSelection(selection);
            }
        }
    }

    /**
     * stripTrailingZeros can leave a negative scale, e.g. 100 becomes 1E+2 with scale -2. Raising
     * the scale to 1 and using toPlainString keeps exponent notation out of the sent text, while
     * 120.50 strips to 120.5 and is kept as is.
     */
    private static String formatAmount(BigDecimal amount) {
        BigDecimal stripped = amount.stripTrailingZeros();
        if (stripped.scale() < 1) {
            stripped = stripped.setScale(1);
        }
        return stripped.toPlainString();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithdrawMoneyActivity.class));
    }
}
