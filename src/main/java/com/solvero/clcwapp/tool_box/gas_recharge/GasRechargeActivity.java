/*
 * Fuel-card top-up screen, marked requireLogin. On create it wires the history button and the
 * recharge button, then loads the rules text and the available amounts, building one radio button
 * per product. recharge checks the card number, the phone and the chosen amount in that order,
 * logs the outcome, and hands the card, phone, product id and amount to the payment method page.
 * When that page has left a successful result, onResume shows a success toast and closes this
 * screen. reloadData requests the rules again.
 */
package com.solvero.clcwapp.tool_box.gas_recharge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.app_common.util.InputValidator;
import com.solvero.clcwapp.pay.PayMethodActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加油卡充值：读取充值说明和可选金额，填写卡号、手机号后到支付方式页付款
 */
@JsPage(viewTitle = "加油充值", requireLogin = true)
public class GasRechargeActivity extends BaseActivity {
    private EditText cardNumEdit;
    private EditText mobileEdit;
    private RadioGroup moneyGroup;
    private TextView ruleText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("加油充值");
        StatisticsUtil.trackEvent(StatisticsUtil.EventPayGasOnline.OPEN);

        cardNumEdit = (EditText) findViewById(R.id.et_card_num);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        moneyGroup = (RadioGroup) findViewById(R.id.rg_money);
        ruleText = (TextView) findViewById(R.id.tv_rule);

        // 充值历史
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setText("充值历史");
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.openJsPath(GasRechargeActivity.this, "ToolsBox/PayGasOnline/PayOrderLog.js", null);
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });

        // The selectable amounts come only from this request, so none from the server exist until
        // it succeeds.
        loadPayRule();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_gas_recharge;
    }

    @Override
    protected void onResume() {
        // The result is checked on every resume, including the first one after onCreate.
        super.onResume();
        // 支付成功后关闭充值页
        ResultItem result = JsPageRouter.takeResult(PayMethodActivity.class);
        // A null result, or one that is not ok, keeps the user on this screen to try again.
        if (result != null && result.isOk()) {
            Toast.show("充值成功");
            finish();
        }
    }

    /**
     * 充值说明rule和可选的充值项products（proid、money）
     */
    private void loadPayRule() {
        getLoadingDialogManager().show();
        HttpClient.post(ApiRequests.getOilCardPayRule(), new HttpErrorListener(this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();
                JSONObject data = result.getJsonObject();
                if (data == null) {
                    return;
                }
                ruleText.setText(data.optString("rule"));
                // Clears the old buttons so a reload through reloadData does not add a second set
                // of amounts.
                moneyGroup.removeAllViews();
                JSONArray products = data.optJSONArray("products");
                // Because of the null check in the loop condition, a missing products array simply
                // adds no buttons.
                for (int i = 0; products != null && i < products.length(); i++) {
                    JSONObject product = products.optJSONObject(i);
                    // Entries that are not objects are skipped but i still advances, so ids can
                    // have gaps: if only entries 0 and 2 are valid, the buttons get ids 1 and 3.
                    if (product != null) {
                        RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.item_gas_money, moneyGroup, false);
                        // The RadioGroup needs a distinct id on each button to track the single
                        // checked one; i + 1 gives ids 1, 2, 3 for entries 0, 1, 2.
                        button.setId(i + 1);
                        button.setText(product.optString("money") + "元");
                        // The whole product object is stored on its button, so recharge reads
                        // proid and money back from the checked button without keeping a separate
                        // list.
                        button.setTag(R.id.value, product);
                        moneyGroup.addView(button);
                    }
                }
            }

            @Override
            public void onFailure(ErrorType type, HttpResult result) {
                super.onFailure(type, result);
                // Only SYSTEM failures show the network error state; other failures get just the
                // listener's default handling.
                if (type == ErrorType.SYSTEM) {
                    showNetError();
                }
            }
        });
    }

    @Override
    public void reloadData() {
        // Calls super first, then requests the rules and amounts again.
        super.reloadData();
        loadPayRule();
    }

    private void recharge() {
        StatisticsUtil.trackEvent(StatisticsUtil.EventPayGasOnline.CLICK);
        String cardNum = cardNumEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        // Stays null when every check passes; otherwise it holds the message of the first check
        // that failed.
        String error = null;
        InputValidator.PhoneStatus phoneStatus = InputValidator.validatePhone(mobile);
        // With nothing checked the id is -1 (View.NO_ID), and findViewById returns null for it;
        // the amount check below turns that null into a prompt.
        View checked = moneyGroup.findViewById(moneyGroup.getCheckedRadioButtonId());
        // The checks run in the order card, phone, amount, so only the first problem is shown. For
        // example, an empty card number hides a bad phone number.
        if (TextUtils.isEmpty(cardNum)) {
            error = "请填写加油卡号";
        } else if (phoneStatus != InputValidator.PhoneStatus.SUCCESS) {
            error = phoneStatus.message;
        } else if (checked == null) {
            error = "请选择充值金额";
        }
        // Analytics receives either the ok value or the same error text the user sees.
        StatisticsUtil.trackEvent(StatisticsUtil.EventPayGasOnline.CLICK_RESULT, error == null ? StatisticsUtil.OK_VALUE : error);
        if (error != null) {
            Toast.show(error);
            return;
        }
        // The tag holds the product JSONObject attached when the buttons were built in
        // loadPayRule.
        JSONObject product = (JSONObject) checked.getTag(R.id.value);
        // Passes proid and money as strings together with the card-number payment type; onResume
        // reads the outcome when the user comes back.
        JsPageRouter.startJsActivity(this, PayMethodActivity.class,
                PayMethodActivity.buildCardParams(cardNum, mobile, product.optString("proid"), product.optString("money")),
                PayMethodActivity.TYPE_CARD_NUM);
    }
}
