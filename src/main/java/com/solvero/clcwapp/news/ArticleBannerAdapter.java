package com.solvero.clcwapp.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.appbase.ui.adapter.BannerAdapter;

import java.util.List;

/**
 * 资讯轮播适配器：每页的视图由子类按文章创建，循环和自动轮播沿用BannerAdapter
 */
public abstract class ArticleBannerAdapter extends BannerAdapter {

    /**
     * 创建一页，内容在这里就按item填好
     */
    protected abstract View createView(Context context, Object item);

    public void setLoop(boolean loop) {
        setLoopEnabled(loop);
    }

    public void clear() {
        clearItems();
    }

    public void setData(List<?> data) {
        addItems(data);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 每页单独创建：页面内容在createView中已定，不能像BannerAdapter那样复用别的位置的视图
        View view = createView(container.getContext(), getItems().get(position % getItemCount()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    protected void bindView(int position, Object item, View view) {
        // 视图在createView中已按文章填好
    }
}
