/*
 * Shows a title with an optional link line. LinkItem replaces a null title with an empty one and
 * records whether link text exists, and bindData hides the link view when it does not. getLinkView
 * exposes that view to code outside the holder.
 */
package com.solvero.clcwapp.main_menu.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.clcwapp.R;

/**
 * Link layout
 */
public class LinkHolder extends ViewHolder {
    private TextView titleView;
    private TextView linkView;

    public LinkHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findViewById(R.id.tv_title);
        linkView = (TextView) findViewById(R.id.tv_link);
    }

    @Override
    protected void bindData(int pos, Object obj) {
        LinkItem item = (LinkItem) obj;
        titleView.setText(item.getTitle());
        // Visibility is set in both branches so that a GONE state from an earlier bind does not
        // persist.
        if (item.hasLinkText()) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(item.getLink());
        } else {
            linkView.setVisibility(View.GONE);
        }
    }

    public View getLinkView() {
        return linkView;
    }

    public static class LinkItem {
        private String title;
        private String link;
        private boolean hasLink;
        private String extra;

        public LinkItem(String title, String link) {
            this(title, link, null);
        }

        public LinkItem(String title, String link, String extra) {
            // A null title becomes "". A null or empty link leaves link null and hasLink false, so
            // LinkItem("Title", "") hides the link row. extra is only stored and never read by
            // LinkHolder.
            this.title = title == null ? "" : title;
            if (!TextUtils.isEmpty(link)) {
                this.link = link;
                this.hasLink = true;
            }
            this.extra = extra;
        }

        public String getTitle() {
            return title;
        }

        public boolean hasLinkText() {
            return hasLink;
        }

        public String getLink() {
            return link;
        }

        public String getExtra() {
            return extra;
        }
    }
}
