/*
 * A settings list row that shows a title and, on the right, an optional value. bindData reads both
 * from a SettingItem and hides the value view whenever the value is null or empty. The item's hint
 * is stored and exposed through getHint, but this holder never reads it.
 */
package com.solvero.clcwapp.app_setting.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;

public class SettingItemViewHolder extends ViewHolder {
  private TextView titleView =(TextView) findView(R.id.tv_title);
  private TextView valueView =(TextView) findView(R.id.tv_value);

  public SettingItemViewHolder(View itemView) {
    super(itemView);
    // Same fixed 44dp row height as the other setting rows. It needs layout params already on the
    // item view.
    itemView.getLayoutParams().height = DimenUtils.dp2px(44.0F);
  }

  @Override
  protected void bindData(int position, Object dataObj) {
    SettingItem data = (SettingItem)dataObj;
    titleView.setText(data.getTitle());
    // TextUtils.isEmpty is true for both null and "", so either value removes the right-hand text.
    // Visibility is set in both branches, so a bind never depends on what an earlier bind on this
    // holder left behind.
    if(TextUtils.isEmpty(data.getValue())) {
      valueView.setVisibility(View.GONE);
    } else {
      valueView.setVisibility(View.VISIBLE);
      valueView.setText(data.getValue());
    }
  }

  public static class SettingItem {
    /**
     * Kept with the item and returned by getHint; bindData does not show it.
     */
    private String hint;
    private String title;
    private String value;

    public SettingItem(String hint, String title, String value) {
      this.hint = hint;
      this.title = title;
      this.value = value;
    }

    public String getTitle() {
      return title;
    }

    public String getHint() {
      return hint;
    }

    public String getValue() {
      return value;
    }
  }
}
