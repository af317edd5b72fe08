package com.solvero.appbase.ui.base;

import android.view.View;

import com.solvero.appbase.ui.detail_page.ViewHolder;

import java.util.List;

/**
 * 刷新页面底部刷新Holder基类
 */

public abstract class BaseFooterViewHolder extends ViewHolder {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NO_MORE = 4;

    /**
     * Starts at 0, which matches none of the STATE_ constants until a setter runs.
     */
    private int state;

    public BaseFooterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 数据加载中，设置状态为loading
     *
     * @param page 当前正在加载的page
     */
    public void setStateLoading(int page) {
        // The page number is not used here; subclasses may override to use it.
        setState(STATE_LOADING);
    }

    public void onDataLoaded(int page, int pageCount, List<?> allDataList) {
        // More pages are expected only while the loaded page is below the page count. With a
        // count of 3, page 2 gives NORMAL and page 3 gives NO_MORE.
        if (page < pageCount) {
            setState(STATE_NORMAL);
        } else {
            setState(STATE_NO_MORE);
        }
    }

    /**
     * 数据加载出错，设置状态为error
     *
     * @param page 当前正在加载的page
     */
    public void setStateError(int page) {
        setState(STATE_ERROR);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
