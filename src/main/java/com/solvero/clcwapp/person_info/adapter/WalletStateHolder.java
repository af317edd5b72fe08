/*
 * Shows one wallet state record as a combined amount-and-action line, its time and its remark.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.person_info.wallet.WalletRecord;

/**
 * 钱包状态记录项
 */
public class WalletStateHolder extends ViewHolder {
  private TextView stateView;// 行为及金额
  private TextView timeView;// 时间
  private TextView descView;// 描述

  public WalletStateHolder(final View view) {
    super(view);
    stateView = (TextView) findView(R.id.tv_state);
    timeView = (TextView) findView(R.id.tv_time);
    descView = (TextView) findView(R.id.tv_desc);
  }

  @Override
  protected void onBind(int position, Object data) {
    WalletRecord record = (WalletRecord) data;

    String value = record.getActionAmount();
    if (value != null && !TextUtils.isEmpty(value.trim())) {
      // A leading digit marks an unsigned positive amount, so 5 becomes +5, while -5 and 0 are
      // left unchanged.
      if (Character.isDigit(value.trim().charAt(0)) && !"0".equals(value.trim())) {
        value = "+" + value;
      }
    }
    // With an amount the line reads like "+5元 - name"; a null or empty amount shows only the
    // action name.
    if (!TextUtils.isEmpty(value)) {
      stateView.setText(value + "元 - " + record.getActionName());
    } else {
      stateView.setText(record.getActionName());
    }
    timeView.setText(record.getCreateTime());
    descView.setText(record.getRemark());
  }

}
