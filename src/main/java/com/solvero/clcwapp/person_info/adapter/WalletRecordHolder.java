/*
 * Shows one wallet record as its creation time and its amount, both copied as given with no
 * formatting.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.person_info.wallet.WalletRecord;

/**
 * 钱包记录项
 */
public class WalletRecordHolder extends ViewHolder {
  private TextView timeView;// 时间
  private TextView moneyView;// 金额

  public WalletRecordHolder(final View view) {
    super(view);
    timeView = (TextView) findView(R.id.tv_time);
    moneyView = (TextView) findView(R.id.tv_money);
  }

  @Override
  protected void onBind(int position, Object data) {
    // The row data must be a WalletRecord; any other type throws ClassCastException.
    WalletRecord record = (WalletRecord) data;
    timeView.setText(record.getCreateTime());
    moneyView.setText(record.getActionAmount());
  }

}
