/*
 * Add-car row whose button opens the add-car page. If setCount has reported three or more cars, a
 * toast explains the limit instead.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.view.View;

import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.person_info.love_car.AddLoveCarActivity;

/**
 * 添加爱车
 */
public class LoveCarAddHolder extends ViewHolder {

  /**
   * Starts at 0, so until setCount is called the button always opens the page.
   */
  private int count;

  private final View.OnClickListener addClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (count >= 3) {
        Toast.show("抱歉，超过添加上限，仅支持添加3辆爱车。");
      } else {
        JsPageRouter.startJsActivity(getContext(), AddLoveCarActivity.class);
      }
    }
  };

  public LoveCarAddHolder(final View view) {
    super(view);
    view.findViewById(R.id.btn_add).setOnClickListener(addClickListener);
  }

  public void setCount(int count) {
    this.count = count;
  }

  /**
   * 空数据项
   */
  public static class EmptyItem {
  }
}
