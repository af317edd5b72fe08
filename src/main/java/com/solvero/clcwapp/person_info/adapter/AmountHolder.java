/*
 * Shows one amount string in a list row. The constructor looks up the amount TextView once, and
 * each bind casts the row data to AmountInfo and copies its text into that view.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;

/**
 * 金额
 */
public class AmountHolder extends ViewHolder {
  private final TextView amountView;

  public AmountHolder(View view) {
    super(view);
    amountView = (TextView) view.findViewById(R.id.tv_amount);
  }

  @Override
  protected void onBind(int position, Object data) {
    // Rows of this type must be given an AmountInfo; any other data type throws
    // ClassCastException.
    AmountInfo amountInfo = (AmountInfo) data;
    amountView.setText(amountInfo.getAmount());
  }

  public static class AmountInfo {
    private String amount;

    public AmountInfo(String amount) {
      this.amount = amount;
    }

    public String getAmount() {
      return amount;
    }

    public void setAmount(String amount) {
      this.amount = amount;
    }
  }
}
