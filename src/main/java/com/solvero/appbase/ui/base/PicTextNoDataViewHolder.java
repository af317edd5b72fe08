/*
 * Shows an icon and a line of text as the no-data row, falling back to a default icon and default
 * text when the model leaves them empty. It is bound from a PicTextNoDataModel, which adds the
 * icon resource and text to the fullHeight flag of the base no-data model.
 */
package com.solvero.appbase.ui.base;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvero.appbase.R;

public class PicTextNoDataViewHolder extends NoDataViewHolder {
    private ImageView imageView;
    private TextView textView;

    public PicTextNoDataViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) findView(R.id.iv_image);
        textView = (TextView) findView(R.id.tv_text);
    }

    /**
     * Overridden to do nothing, so the retry listener that PageRefreshManager attaches has no
     * effect on this row.
     */
    @Override
    public void setOnRetryClickListener(View.OnClickListener listener) {
        // unsupported
    }

    @Override
    protected void bindData(int position, Object data) {
        PicTextNoDataModel model = (PicTextNoDataModel) data;
        imageView.setImageResource(model.iconRes == 0 ? R.mipmap.icon_no_data : model.iconRes);
        textView.setText(TextUtils.isEmpty(model.text) ? "暂无数据" : model.text);
    }

    public static class PicTextNoDataModel extends NoDataViewHolder.NoDataModel {
        public int iconRes;
        public String text;

        public PicTextNoDataModel(boolean fullHeight, @DrawableRes int iconRes, String text) {
            super(fullHeight);
            this.iconRes = iconRes;
            this.text = text;
        }
    }
}
