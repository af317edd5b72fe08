/*
 * Shows one line of small, centered, gray text in a 50 dp row. The styling is set once in the
 * constructor, so bindData only swaps the text taken from a TextItem.
 */
package com.solvero.clcwapp.account.holder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.clcwapp.R;

public class TextHolder extends ViewHolder {

    private TextView textView;
    public TextHolder(View itemView) {
        super(itemView);
        textView = (TextView) findView(R.id.tv_text);
        itemView.getLayoutParams().height = DimenUtils.dp2px(50);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ResourceUtils.getColor(R.color.gray));
    }

    @Override
    protected void bindData(int position, Object o) {
        TextItem item = (TextItem) o;
        textView.setText(item.text);
    }

    /**
     * Unlike the other row items this is not a PageInfo; it carries only the text string.
     */
    public static class TextItem{
        public String text;
        public TextItem(String s){
            text = s;
        }
    }
}
