/*
 * Footer row whose add button opens the add-car page without any limit check. The constructor
 * sizes the row to fill its parent.
 */
package com.solvero.clcwapp.person_info.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.person_info.love_car.AddLoveCarActivity;

/**
 * 添加爱车
 */
public class LoveCarAddFooterHolder extends ViewHolder {

  private final View.OnClickListener addClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      JsPageRouter.startJsActivity(getContext(), AddLoveCarActivity.class);
    }
  };

  public LoveCarAddFooterHolder(final View view) {
    super(view);
    // -1 is MATCH_PARENT, so the footer takes the full width and height of the list.
    view.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
    view.findViewById(R.id.btn_add).setOnClickListener(addClickListener);
  }

  public static class FooterSpacer {

  }
}
