/*
 * Holds one page of a paged list response: the items plus page counters, mapped to lower-case JSON
 * keys through Gson's Expose and SerializedName annotations. HttpResult.parseDataList fills it
 * from the "list", "currentpage", "maxpage", "pagesize" and "maxcount" keys. isLastPage lets a
 * caller test one item position against those counters.
 */
package com.solvero.appbase.util.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataList<T> {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("list")
    private List<T> list;
    @Expose
    @SerializedName("currentpage")
    private int currentPage;
    @Expose
    @SerializedName("pagesize")
    private int pageSize;
    @Expose
    @SerializedName("maxcount")
    private int maxCount;
    @Expose
    @SerializedName("maxpage")
    private int maxPage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    /**
     * True when maxPage is 0, as happens when a response leaves out "maxpage", or when this is the
     * final page and index is its last slot. For example, with currentPage 3, maxPage 3 and
     * pageSize 20, only index 19 returns true.
     */
    public boolean isLastPage(int index) {
        return maxPage == 0 || (currentPage == maxPage && index == pageSize - 1);
    }

    @Override
    public String toString() {
        return "DataList{" +
                "list=" + list +
                ", currentPage=" + currentPage +
                ", pageSize=" + pageSize +
                ", maxCount=" + maxCount +
                ", maxPage=" + maxPage +
                '}';
    }
}
