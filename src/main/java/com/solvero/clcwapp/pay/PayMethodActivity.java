/*
 * Lets the user choose how to pay an order and carries the payment through. onCreate reads the
 * order id and type from the intent and wires the three method rows and the confirm button.
 * loadOrder then fetches the PayOrder and shows only the methods it enables. On confirm,
 * submitOrder asks the server whether the order can still be paid and dispatches to the checked
 * method. Alipay runs on a worker thread and posts back to payHandler, while Lakala opens
 * LakalaPayActivity, whose result arrives in onResume. A 9000 Alipay status or an OK Lakala result
 * reaches finishPayment, which on success sets RESULT_OK for the caller and closes the page.
 */
package com.solvero.clcwapp.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.solvero.clcwapp.app_common.navigation.PageParams;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.pay.model.PayOrder;
import com.solvero.clcwapp.pay.model.PayResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * 支付方式选择页面
 */
@JsPage(
        viewTitle = "支付方式选择",
        paramNames = {
                PayMethodActivity.EXTRA_ORDER_ID,
                PayMethodActivity.EXTRA_ORDER_TYPE
        }
)
public class PayMethodActivity extends BaseActivity {

    /** 参数 */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    // Holds TYPE_ORDER or TYPE_CARD_NUM; a missing value is read as -1, and loadOrder then closes
    // the page.
    public static final String EXTRA_ORDER_TYPE = "extra_order_type";

    /** 参数值, 订单类型 */
    public static final int TYPE_ORDER      = 1;
    // For this type the order id is not an id but a query string built by buildCardParams.
    public static final int TYPE_CARD_NUM   = 2;

    private static final int DEFAULT_ORDER_TYPE = 1;

    // Besides the load request, this decides which status request submitOrder sends and whether
    // statistics are recorded.
    private int orderType;
    private String orderId;

    /** 订单支付信息 */
    private PayOrder order;

    // Kept so that finishPayment can address the caller when it sets the result.
    private PageParams params;  // 页面参数

    private View walletContainer;
    private View lakalaContainer;
    private View alipayContainer;

    private RadioButton walletRadio;
    private RadioButton lakalaRadio;
    private RadioButton alipayRadio;

    private View okButton;
    // Copied from order.payNo once loading succeeds; submitOrder does nothing while it is empty,
    // so taps on confirm before then are ignored.
    private String orderNo;

    /** 支付方式单选框的唯一性保证 */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button becoming checked matters; the setChecked(false) calls below fire this
            // listener again with false and return here, so they do not cascade.
            if (!isChecked) return;
            // Clearing every button other than the one just checked keeps at most one payment
            // method selected.
            if (walletRadio != buttonView) walletRadio.setChecked(false);
            if (lakalaRadio != buttonView) lakalaRadio.setChecked(false);
            if (alipayRadio != buttonView) alipayRadio.setChecked(false);
        }
    };

    /** 支付宝支付 */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only message sent here, posted by the payWithAlipay thread; this Handler is
            // created with the activity, so its code runs on the main thread.
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    String result = payResult.getResult();
                    // Only status 9000 counts as success, and the result then still has to be
                    // confirmed by the server in finishPayment.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付宝支付成功后向服务器提交支付结果
                        finishPayment("ALIPAY", result, order.payNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // "6001"代表用户取消支付
                        reportPayResult("用户手动取消支付宝支付");
                    } else {
                        // For example, memo "X" with status "4000" gives "X(4000)", which is both
                        // tracked and shown.
                        String stats = String.format(Locale.CHINA, "%s(%s)", payResult.getMemo(), resultStatus);
                        reportPayResult(stats);
                        Toast.show(stats);
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 标题
        setActivityTitle("支付方式选择");

        // 参数
        params = JsPageRouter.parseInput(getIntent());
        orderId = params.getStringOr(EXTRA_ORDER_ID, "");
        // -1 marks a missing type, which loadOrder rejects together with an empty id.
        orderType = params.getIntOr(EXTRA_ORDER_TYPE, Integer.valueOf(-1));

        // 内容区
        walletRadio = (RadioButton) findViewById(R.id.cb_wallet);
        lakalaRadio = (RadioButton) findViewById(R.id.cb_lakala);
        alipayRadio = (RadioButton) findViewById(R.id.cb_alipay);

        walletContainer = findViewById(R.id.ll_wallet_container);
        lakalaContainer = findViewById(R.id.ll_lakala_container);
        alipayContainer = findViewById(R.id.ll_alipay_container);

        // Tapping anywhere on a row checks its radio button, and checkedListener then clears the
        // other two.
        walletContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                walletRadio.setChecked(true);
            }
        });
        lakalaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lakalaRadio.setChecked(true);
            }
        });
        alipayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRadio.setChecked(true);
            }
        });

        walletRadio.setOnCheckedChangeListener(checkedListener);
        lakalaRadio.setOnCheckedChangeListener(checkedListener);
        alipayRadio.setOnCheckedChangeListener(checkedListener);

        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is recorded before the request, even when submitOrder
                // returns early.
                reportPaySubmit();
                submitOrder(v);
            }
        });

        // 加载订单
        loadOrder();
    }

    private void loadOrder() {
        // Without an id and a type there is nothing to load, so the page closes right away.
        if (TextUtils.isEmpty(orderId) || orderType == -1) {
            Toast.showWarning("出错啦！一定是你打开支付方式页面的姿势不对...");
            finish();
            return;
        }

        // 加载支付订单
        getLoadingDialogManager().show();
        RequestParams req;
        switch (orderType) {
            case TYPE_CARD_NUM:
                // For example, "cardnum=123&mobile=138&proid=7&money=100" yields four entries; a
                // key that is absent makes its argument null.
                Map<String, String> map = parseQuery(orderId);
                req = ApiRequests.submitOilPayOrder(map.get("cardnum"), map.get("mobile"), map.get("proid"), map.get("money"));
                break;
            case TYPE_ORDER:
                // orderType here is always TYPE_ORDER.
                req = ApiRequests.submitOrder(orderId, orderType);
                break;
            // A type other than 1 or 2 is treated like a missing parameter.
            default:
                Toast.showWarning("出错啦！一定是你打开支付方式页面的姿势不对...");
                finish();
                return;
        }
        HttpClient.post(req, new HttpErrorListener(thisActivity()) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();

                // 订单实体
                order = result.parseObject(PayOrder.class);
                // From here submitOrder's empty-number guard lets confirm through.
                orderNo = order.payNo;

                // 显示订单基本信息
                ((TextView) findViewById(R.id.tv_order_no)).setText(order.payNo);
                ((TextView) findViewById(R.id.tv_order_time)).setText(order.createTime);
                ((TextView) findViewById(R.id.tv_order_count)).setText(String.format(Locale.CHINA, "%s元", order.totalAmount));
                // 显示订单信息中的支持的支付方式
                walletContainer.setVisibility(order.walletMethod.enabled ? View.VISIBLE : View.GONE);
                lakalaContainer.setVisibility(order.lakalaMethod.enabled ? View.VISIBLE : View.GONE);
                alipayContainer.setVisibility(order.alipayMethod.enabled ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                getLoadingDialogManager().dismiss();
                // Without an order there is nothing to pay, so the page closes.
                finish();   // 异常，退出交费页面
            }
        });
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_pay_method;
    }

    private void submitOrder(final View v) {
        if (TextUtils.isEmpty(orderNo)) return;

        // 判断是否可用
        getLoadingDialogManager().show();
        RequestParams req;
        // Card-number orders use the oil status request; TYPE_ORDER falls into default, which also
        // handles any other type.
        switch (orderType) {
            case TYPE_CARD_NUM:
                req = ApiRequests.getOilPayStatus(orderNo);
                break;

            case TYPE_ORDER:
                // no break;
            default:
                req = ApiRequests.getPayStatus(orderNo);
                break;
        }
        HttpClient.post(req, new HttpErrorListener(PayMethodActivity.this) {
            @Override
            public void onSuccess(HttpResult result) {
                getLoadingDialogManager().dismiss();

                // True means the order can still be paid; false is shown as already paid.
                if (result.getBoolean()) {

                    if (order == null) return;

                    // 钱包支付
                    if (order.walletMethod.enabled && walletRadio.isChecked()) {
                        payWithWallet(v);
                        return;
                    }
                    // 拉卡拉支付
                    if (order.lakalaMethod.enabled && lakalaRadio.isChecked()) {
                        payWithLakala(v);
                        return;
                    }
                    // 支付宝支付
                    if (order.alipayMethod.enabled && alipayRadio.isChecked()) {
                        payWithAlipay(v);
                        return;
                    }

                    // 没有选中支付方式
                    Toast.showWarning("请选择支付方式");
                } else {
                    Toast.show("交易已经支付，请勿重新付款。");
                }
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                super.onFailure(errorType, result);
                getLoadingDialogManager().dismiss();
            }
        });
    }

    private void payWithWallet(View v) {
        // 钱包支付：暂无操作
    }

    private void payWithLakala(View v) {
        // requestData becomes the single page parameter, which LakalaPayActivity declares as
        // WebUrl.
        JsPageRouter.startJsActivity(thisActivity(), LakalaPayActivity.class,
                new Object[]{order.lakalaMethod.requestData});
    }

    private void payWithAlipay(View v) {
        try {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask.pay waits for the payment to finish, which is why it runs on its own
                    // thread and reports back through payHandler.
                    PayTask alipay = new PayTask(thisActivity());
                    // If pay throws, null is still posted to the handler.
                    String result = null;
                    try {
                        result = alipay.pay(order.alipayMethod.sign, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 1;   // 固定为1
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A Lakala result is judged on the device alone; any other type, here only "ALIPAY", is
    // confirmed with the server.
    private void finishPayment(final String payType, final String result, final String orderNo) {
        switch (payType) {
            case "LAKALA":
                // "0" is the string LakalaPayActivity passed back as its result.
                if ("0".equals(result)) {
                    // 拉卡拉支付成功
                    reportPayResult(null);

                    // The caller receives the pay type string as the result value.
                    JsPageRouter.setResult(params, RESULT_OK, payType);
                    finish();
                } else {
                    reportPayResult("支付失败，请重新支付。");
                    Toast.show("支付失败，请重新支付。");
                }
                break;

            default:
                // 向服务器提交支付结果
                getLoadingDialogManager().show();
                // The server gets the pay type, the raw SDK result, the order type and the pay
                // number.
                HttpClient.post(ApiRequests.submitPayment(payType, result, orderType, orderNo),
                        new HttpErrorListener(PayMethodActivity.this) {
                            @Override
                            public void onSuccess(HttpResult result) {
                                // Success
                                getLoadingDialogManager().dismiss();
                                if (result.getBoolean()) {
                                    reportPayResult(null);

                                    JsPageRouter.setResult(params, RESULT_OK, payType);
                                    finish();
                                } else {
                                    reportPayResult("支付失败，请重新支付。");
                                    Toast.show("支付失败，请重新支付。");
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorType, HttpResult result) {
                                super.onFailure(errorType, result);
                                // The failure message is tracked before the dialog closes; the
                                // page stays open so the user can try again.
                                reportPayResult(result.getMessage());
                                getLoadingDialogManager().dismiss();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing happens unless LakalaPayActivity left an OK result, so ordinary resumes pass
        // straight through.
        ResultItem res = JsPageRouter.takeResult(LakalaPayActivity.class);
        if (res == null || !res.isOk()) {
            return;
        }
        // 拉卡拉支付完成
        finishPayment("LAKALA", res.getValueString(), order.payNo);
    }

    // Builds the string that parseQuery reads back; values are inserted as given, so a value
    // containing '&' would be split apart.
    public static String buildCardParams(String cardNum, String mobile, String proId, String money) {
        return String.format(Locale.CHINA, "cardnum=%s&mobile=%s&proid=%s&money=%s", cardNum, mobile, proId, money);
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> map = new HashMap<>();
        // Each piece must contain '='; the limit of 2 keeps any later '=' inside the value.
        String[] splits = q.split("&");
        for (String str : splits) {
            String[] kv = str.split("=", 2);
            map.put(kv[0], kv[1]);
        }
        return map;
    }

    /** 用户点确定付款 */
    private void reportPaySubmit() {
        // Only card-number orders are tracked; TYPE_ORDER records nothing.
        switch (orderType) {
            case TYPE_CARD_NUM:
                StatisticsUtil.trackEvent(StatisticsUtil.EventPayGasOnline.PAY);
                break;
            case TYPE_ORDER:
                break;
        }
    }

    /** 返回支付结果 */
    private void reportPayResult(String resultTrack) {
        switch (orderType) {
            case TYPE_CARD_NUM:
                // A null or empty argument is recorded as "OK", which is how successful payments
                // report.
                StatisticsUtil.trackEvent(StatisticsUtil.EventPayGasOnline.PAY_RESULT, new String[]{TextUtils.isEmpty(resultTrack) ? "OK" : resultTrack});
                break;
            case TYPE_ORDER:
                break;
        }
    }

}
