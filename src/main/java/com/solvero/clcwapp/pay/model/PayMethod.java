/*
 * Holds one payment option: its display title, type code, signed payload or raw request data, and
 * whether it can be chosen. fromJson fills only title, sign and enabled.
 */
package com.solvero.clcwapp.pay.model;

import org.json.JSONObject;

public class PayMethod {
  public String title;
  public String code;
  public String sign;
  public boolean enabled;
  public String requestData;

  public static final String WX_TYPE = "WX";
  public static final String ALIPAY_TYPE = "ALIPAY";
  public static final String LAKALA_TYPE = "LAKALA";

  public static PayMethod fromJson(final JSONObject json) {
    PayMethod method = new PayMethod();
    if (json != null) {
      method.title = json.optString("title");
      // Only the integer 1 enables the method; a missing key reads as 0, so the method is
      // disabled.
      method.enabled = json.optInt("enable") == 1;
      method.sign = json.optString("sign");
    }
    return method;
  }
}
