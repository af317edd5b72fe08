/*
 * Shows a list of articles as a looping ViewPager banner that does not auto-play, with a height of
 * two thirds of the screen width. Its adapter builds each page in code as a full-size image with a
 * one-line title laid over its bottom edge. Tapping a page records a statistics event and forwards
 * the page view to the shared news listener. bind replaces the adapter's data with the list
 * carried by a BannerData.
 */
package com.solvero.clcwapp.news.article;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.detail_page.ViewHolder;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.common.ResourceUtils;
import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.news.ArticleBannerAdapter;

import java.util.List;

public class BannerViewHolder extends ViewHolder {

    private ViewPager viewPager;
    private ArticleBannerAdapter adapter;

    public BannerViewHolder(View itemView) {
        super(itemView);

        // Derived from the screen width so the banner keeps a 3:2 ratio; for example, a 1080 px
        // wide screen gives 720.
        int bannerHeight = (int) (DimenUtils.getScreenWidth() * 2.0 / 3.0);

        viewPager = (ViewPager) findView(R.id.view_pager);
        // createView turns one data item, cast to Article, into the view for its page.
        adapter = new ArticleBannerAdapter() {
            @Override
            protected View createView(Context context, Object item) {
                final Article article = (Article) item;

                RelativeLayout itemView = new RelativeLayout(context);

                //图片
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                LoadImageAgent.create()
                        .setUrl(article.focusImage)
                        .setFailureResource(R.drawable.default_thumbnail)
                        .setLoadingResource(R.drawable.default_thumbnail)
                        .display(imageView);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemView.addView(imageView);

                //标题
                TextView titleView = new TextView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Anchoring to the parent bottom places the title strip over the lower edge of the
                // image, since both are children of the same RelativeLayout.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                titleView.setLayoutParams(params);

                titleView.setText(article.title);
                titleView.setTextColor(Color.WHITE);
                titleView.setBackgroundColor(0xB3151515);
                titleView.setGravity(Gravity.CENTER);
                titleView.setLines(1);
                titleView.setEllipsize(TextUtils.TruncateAt.END);

                // 8dp is converted to pixels so the padding scales with screen density.
                int padding = DimenUtils.dp2px(8.0F);
                titleView.setPadding(padding, padding, padding, padding);

                itemView.addView(titleView);

                // The tag holds the Article for the listener, the same way ArticleViewHolder
                // stores it on list rows.
                itemView.setTag(R.id.tag, article);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsUtil.trackNewsBanner(article.articleId);
                        ItemClickListeners.newsListener.onClick(v);
                    }
                });

                return itemView;
            }
        };
        adapter.setLoop(true);
        adapter.setAutoPlay(false);

        // Assumes itemView already carries layout params; a null value here would throw.
        itemView.getLayoutParams().height = bannerHeight;

    }

    @Override
    protected void bind(int position, Object data) {
        BannerData bannerData = (BannerData) data;

        // Clearing first drops the previous bind's pages, and setting the adapter again makes the
        // ViewPager rebuild its pages from the new list.
        adapter.clear();
        adapter.setData(bannerData.items);
        viewPager.setAdapter(adapter);
    }

    /**
     * Wraps the banner's article list as a single bind item. The private items field stays
     * readable by the enclosing holder because it is a nested class.
     */
    public static class BannerData {
        private List<Article> items;

        public BannerData(List<Article> items) {
            this.items = items;
        }
    }
}
