package com.solvero.clcwapp.news.article;

/**
 * 资讯频道：标题和分类编号（"精选"频道没有编号，为null）
 */
public class NewsChannel {
    private final String title;
    private final String code;

    public NewsChannel(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
