/*
 * Fills a 50 dp list row with a label and a value. NameValueItem packs them into the PageInfo
 * title and content, which bindData reads back out.
 */
package com.solvero.clcwapp.account.holder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.PageInfo;

/**
 * 名称和值填充holder
 */
public class NameValueHolder extends ViewHolder{
    // 名字，值
    private TextView nameView, valueView;

    public NameValueHolder(View itemView) {
        super(itemView);
        nameView = (TextView) findView(R.id.tv_name);
        valueView = (TextView) findView(R.id.tv_value);
        itemView.getLayoutParams().height = DimenUtils.dp2px(50);
    }

    @Override
    protected void bindData(int position, Object o) {
        // The bound object must be a NameValueItem, or the cast throws.
        NameValueItem info = (NameValueItem) o;
        nameView.setText(info.getTitle());
        valueView.setText(info.getContent());
    }

    /**
     * 获取到名字
     */
    public String getName(){
        // Returns the label set by the latest bindData; before any bind it is whatever text the
        // layout gave the view.
        return nameView.getText().toString();
    }

    public static class NameValueItem extends PageInfo{
        public NameValueItem(String name, String value){
            setTitle(name);
            setContent(value);
        }
    }
}
