/*
 * Collects the bank name, card number and amount for a withdrawal request and posts them to the
 * server. The balance arrives as EXTRA_AMOUNT, which MyWalletActivity passes as the only element
 * of its parameter array. It is truncated to a whole number in maxAmount. That cap drives the
 * amount field's hint and a text watcher that clamps larger entries. A successful submit shows a
 * toast and closes the page.
 */
package com.solvero.clcwapp.person_info.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;

@JsPage(viewTitle = "钱包提现", requireLogin = true,
        paramNames = TakeCashActivity.EXTRA_AMOUNT)
public class TakeCashActivity extends BaseActivity implements TextWatcher {

    public static final String EXTRA_AMOUNT = "extra_amount";

    private EditText bankEdit;
    private EditText cardNumEdit;
    private EditText moneyEdit;
    /**
     * Whole-unit cap taken from the passed balance; the fraction is dropped, so "12.5" becomes 12
     * and "300" stays 300.
     */
    private int maxAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("钱包提现");
        String amount = JsPageRouter.parseInput(getIntent()).getString(EXTRA_AMOUNT);
        if (!TextUtils.isEmpty(amount)) {
            // Balances with a decimal point go through Double and a cast because Integer.parseInt
            // rejects text such as "12.5".
            if (amount.contains(".")) {
                maxAmount = (int) Double.parseDouble(amount);
            } else {
                maxAmount = Integer.parseInt(amount);
            }
        } else {
            finish();
        }
        initViews();
    }

    private void initViews() {
        bankEdit = (EditText) findViewById(R.id.et_bank);
        cardNumEdit = (EditText) findViewById(R.id.et_card_num);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        moneyEdit.addTextChangedListener(this);
        moneyEdit.setHint("当前零钱余额" + maxAmount + "元");
        TextView infoView = (TextView) findViewById(R.id.tv_info);
        infoView.setText(buildNoticeText());
        findViewById(R.id.btn_submit).setOnClickListener(submitListener);
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * Fields are checked in order: bank, card number, amount. The first empty one shows its toast
     * and stops the submit, and values are trimmed before both the check and the request.
     */
    private void submit() {
        String bank = bankEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bank)) {
            Toast.show("请填写开户行");
        } else {
            String cardNum = cardNumEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cardNum)) {
                Toast.show("请填写卡号");
            } else {
                String money = moneyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.show("请填写取现金额");
                } else {
                    HttpClient.post(ApiRequests.submitCash(bank, cardNum, money),
                            new HttpErrorListener(thisActivity()) {
                        @Override
                        public void onSuccess(HttpResult result) {
                            Toast.show("申请已提交");
                            // The page closes only on success; on failure HttpErrorListener
                            // handles the error and the form stays filled.
                            TakeCashActivity.this.finish();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_take_cash;
    }

    /**
     * Whole notice is gray, then a second span recolors a fixed character range orange. That range
     * is counted in characters of message, so any edit before or inside the highlighted text moves
     * it.
     */
    private SpannableStringBuilder buildNoticeText() {
        String message =
                "1. 开户行信息为开户银行的全称，例如中国银行北京王府井支行。 \n" +
                        "2. 提现仅支持往借记卡转账。 \n" +
                        "3. 提现金额不得超过当前零钱余额。 \n" +
                        "4. 提现金额每次必须≥100元。 \n" +
                        "5. 由于银行卡与身份信息不一致导致的提现失败，恕不另行通知。 \n" +
                        "6. 提现将在5个工作日内到账，请注意查收。";
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.gray)),
                0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // highlight the minimum amount "≥100元"
        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.orange)),
                81, 86, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field gives empty text, which is skipped, so the cap is not forced back in.
        String inputText = s.toString();
        if (!TextUtils.isEmpty(inputText)) {
            try {
                // Decimals and long numbers are checked too. Input that is not a number throws
                // and is ignored.
                double input = Double.parseDouble(inputText);
                // Example with maxAmount 100: typing "150" replaces the text with "100" and puts
                // the cursor at the end. setText fires this watcher again, but 100 > 100 is false,
                // so it stops. An entry of "99.9" is kept.
                if (input > maxAmount) {
                    String maxStr = String.valueOf(maxAmount);
                    moneyEdit.setText(maxStr);
                    moneyEdit.setSelection(maxStr.length());
                    Toast.show("最大提现金额为" + maxStr + "元");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean onBackButtonClicked(View v) {
        // Every title-bar back press goes through the base class's unsaved-edit dialog, and
        // returning true reports the click as handled.
        showEditNoSaveDialog();
        return true;
    }
}
