/*
 * Binds a TitleItem's text to a single title view. The item can be built empty and filled through
 * the setter, or built with its title, and a title left unset shows as empty text.
 */
package com.solvero.clcwapp.business_unit.viewholder;

import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;

/**
 * 标题
 *
 */
public class TitleViewHolder extends ViewHolder {
    private final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void bindData(int position, Object data) {
        // Relies on the list mapping only TitleItem to this holder; any other data type fails the
        // cast.
        TitleItem item = (TitleItem) data;
        titleView.setText(item.getTitle());
    }

    public static class TitleItem {
        private String title;

        public TitleItem() {
        }

        public TitleItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
