/*
 * Vertical list of article rows under a title, in a sell or buy variant picked by an XML
 * attribute. After construction, a posted message sets the title, clears old rows and starts a
 * request for the default category. The view stays hidden until that request succeeds, then
 * appends one row per returned article with thumbnail, title and date. It hides again on failure.
 */
package com.solvero.clcwapp.business_unit.sell_car.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvero.appbase.util.http.DataList;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.ItemClickListeners;
import com.solvero.clcwapp.app_common.error.HttpErrorListener;
import com.solvero.clcwapp.news.article.Article;

/**
 * 描述的是：故事列表View
 */

public class StoryView extends LinearLayout {

    private int mode = 1;

    public StoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setMotionEventSplittingEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.view_story_layout, this, true);

        // Only styleable index 0 is read, as the mode; a missing attribute keeps the default of 1.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoryView);
        for (int i = 0, size = typedArray.getIndexCount(); i < size; i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case 0:
                    mode = typedArray.getInteger(index, mode);
                    break;
            }
        }
        typedArray.recycle();

        // Posted to the constructing thread's looper, so the title, clearing and request happen
        // after the constructor returns.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Any mode other than 1, not only 2, gets the buy title.
                        if (mode == 1) {
                            setTitle(R.string.title_sell_story);
                        } else {
                            setTitle(R.string.title_buy_story);
                        }
                        clearItems();
                        loadData();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }.sendEmptyMessage(1);
    }


    /**
     * @param resId 标题的Resource ID
     * */
    private void setTitle(@StringRes int resId) {
        TextView titleView = (TextView) getChildAt(0);
        titleView.setText(resId);
    }

    /**
     * 清除所有项
     * */
    private void clearItems() {
        // Walks backward to index 1, so the title at 0 is kept and indexes still to be visited do
        // not shift.
        for (int i = getChildCount() - 1; i > 0; i--) { //item从第2个开始
            removeView(getChildAt(i));
        }
    }

    private void loadData() {
        setVisibility(GONE);
        // Rows are appended in onSuccess without another clear, so they go after whatever children
        // exist when the response arrives.
        HttpClient.post(ApiRequests.getCategoryDefault(), new HttpErrorListener(getContext()) {
            @Override
            public void onSuccess(HttpResult result) {
                setVisibility(VISIBLE);
                DataList<Article> dataList = result.parseDataList(Article.class);
                // A null list yields size 0, so the view becomes visible with only its title.
                for (int i = 0, size = dataList.getList() == null? 0: dataList.getList().size(); i < size; i++) {
                    addItem(i, dataList.getList().get(i));
                }
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * 单个文章item
     * */
    private void addItem(int index, Article article) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_story_item, this, true);
        // Each item layout adds one root after the title, so article i sits at child i + 1; for
        // example, the third article is at index 3. This relies on the container layout
        // contributing only the title.
        ViewGroup viewGroup = (ViewGroup) getChildAt(index + 1);
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.story_image);
        TextView titleView = (TextView) viewGroup.findViewById(R.id.story_title);
        TextView timeView = (TextView) viewGroup.findViewById(R.id.story_time);

        // The row carries its Article under R.id.tag, and its clicks go to the shared
        // ItemClickListeners.newsListener.
        viewGroup.setTag(R.id.tag, article);
        // The default thumbnail shows while loading and on failure; the image is center-cropped
        // and scaled to 91 by 65.
        LoadImageAgent.create().setUrl(article.thumbnail).setFailureResource(R.drawable.default_thumbnail)
                .setLoadingResource(R.drawable.default_thumbnail).setCenterCrop().setScaledSize(91.0F, 65.0F).display(imageView);
        titleView.setText(article.title);
        timeView.setText(article.publishDate);

        viewGroup.setOnClickListener(ItemClickListeners.newsListener);
    }


}
