/*
 * Shows a list of ActivityItem as an auto-playing, non-looping ViewPager banner. The adapter
 * creates a bare ImageView per page, bindView loads that item's image into it and tags it, and
 * bindData replaces the items and reattaches the adapter.
 */
package com.solvero.clcwapp.main_menu.user;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solvero.appbase.ui.adapter.BannerAdapter;
import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;

import java.util.List;

/**
 * Image banner of activity items
 */
public class BannerHolder extends ViewHolder {
    private ViewPager viewPager;
    private BannerAdapter adapter;

    public BannerHolder(View itemView) {
        super(itemView);
        final int screenWidth = DimenUtils.getScreenWidth();
        // Keeps a 375:125 (3:1) aspect ratio; for example, a width of 1080 gives 360. The same
        // pair sizes the pager and is passed to the image loader.
        final int height = screenWidth * 125 / 375;

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new BannerAdapter() {
            @Override
            protected View createView(Context context, int position) {
                ImageView imageView = new ImageView(context);
                // Every page shares ItemClickListeners.menuListener. bindView stores the
                // ActivityItem under R.id.tag and sets the tag to null for non-matching data, so a
                // page never keeps a stale item.
                imageView.setOnClickListener(ItemClickListeners.menuListener);
                return imageView;
            }

            @Override
            protected void bindView(int position, Object data, View view) {
                if (view instanceof ImageView && data instanceof ActivityItem) {
                    ActivityItem item = (ActivityItem) data;
                    LoadImageAgent.create().setUrl(item.imageUrl)
                            .setFailureResource(R.drawable.default_thumbnail)
                            .setLoadingResource(R.drawable.default_thumbnail)
                            .setSizeDp(screenWidth, height)
                            .setCenterCrop()
                            .display((ImageView) view);
                    view.setTag(R.id.tag, item);
                } else {
                    view.setTag(R.id.tag, null);
                }
            }
        };
        adapter.setAutoPlay(true);
        adapter.setLoopEnabled(false);
        viewPager.getLayoutParams().height = height;
    }

    @Override
    protected void bindData(int pos, Object obj) {
        BannerData bannerData = (BannerData) obj;
        // Clearing before adding makes a rebind replace the pages, and setting the adapter again
        // afterwards makes the pager load the new list.
        adapter.clearItems();
        adapter.addItems(bannerData.items);
        viewPager.setAdapter(adapter);
    }

    public static class BannerData {
        private List<ActivityItem> items;

        public BannerData(List<ActivityItem> items) {
            this.items = items;
        }
    }
}
