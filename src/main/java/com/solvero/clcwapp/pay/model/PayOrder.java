/*
 * Builds a payment order from a server JSON object. It copies the header fields as text and
 * creates four fixed payment options. Their availability and payloads come from the nested
 * trade_request_str object. A null input returns an order whose fields, including all four
 * methods, stay null.
 */
package com.solvero.clcwapp.pay.model;

import android.text.TextUtils;

import com.solvero.appbase.util.json.ParserMethod;

import org.json.JSONObject;

public class PayOrder {

  public String createTime;
  public String orderTitle;
  public String payNo;
  public String totalAmount;
  public String tradeStatus;
  public PayMethod walletMethod;
  public PayMethod lakalaMethod;
  public PayMethod alipayMethod;
  public PayMethod wechatMethod;

  @ParserMethod
  public static PayOrder parse(final JSONObject json) {
    PayOrder order = new PayOrder();
    if (json != null) {
      order.createTime = json.optString("create_time");
      order.orderTitle = json.optString("order_title");
      order.payNo = json.optString("pay_no");
      order.totalAmount = json.optString("total_amount");
      order.tradeStatus = json.optString("trade_status");

      final JSONObject tradeRequest = json.optJSONObject("trade_request_str");
      // When trade_request_str is absent or not an object, an empty JSONObject is used instead, so
      // each optString below returns an empty string rather than failing.
      final JSONObject jsonObject = tradeRequest != null ? tradeRequest : new JSONObject();

      order.walletMethod = new PayMethod();
      order.walletMethod.enabled = false;
      order.walletMethod.title = "钱包支付";

      order.lakalaMethod = new PayMethod();
      final String lakalaRequest = jsonObject.optString(PayMethod.LAKALA_TYPE);
      // Lakala is offered only when the response carries a non-empty LAKALA entry, and that string
      // is kept as requestData rather than as sign.
      order.lakalaMethod.enabled = !TextUtils.isEmpty(lakalaRequest);
      order.lakalaMethod.title = "拉卡拉支付";
      order.lakalaMethod.requestData = lakalaRequest;
      order.lakalaMethod.code = PayMethod.LAKALA_TYPE;

      order.alipayMethod = new PayMethod();
      // Alipay is always enabled here, even when its ALIPAY sign is empty; wallet and WeChat are
      // always disabled.
      order.alipayMethod.enabled = true;
      order.alipayMethod.title = "支付宝支付";
      order.alipayMethod.sign = jsonObject.optString(PayMethod.ALIPAY_TYPE);
      order.alipayMethod.code = PayMethod.ALIPAY_TYPE;

      order.wechatMethod = new PayMethod();
      order.wechatMethod.enabled = false;
      order.wechatMethod.title = "微信支付";
      order.wechatMethod.sign = jsonObject.optString(PayMethod.WX_TYPE);
      order.wechatMethod.code = PayMethod.WX_TYPE;
    }
    return order;
  }

}
