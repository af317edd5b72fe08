/*
 * Receives paged-load events: the page being requested, then each loaded page with its page limit
 * and the accumulated list.
 */
package com.solvero.appbase.util.http;

import java.util.List;

public interface OnLoadListDataCallback {
    // 请求数据时，当前页面索引位置
    void onPageChanged(int targetPage);

    // 当前页数据加载完毕，进行界面更新，并判断最大页数是否加载完毕，以进行相关业务操作
    void onPageLoaded(int currentPage, int maxPage, List<?> pageAllList);

    // 加载失败，与onPageChanged相同
    default void onLoadFailed(int page) {
        onPageChanged(page);
    }
}
