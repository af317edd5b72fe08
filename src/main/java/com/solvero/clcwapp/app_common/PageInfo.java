/*
 * Holds a page's title and content strings through plain getters and setters, with no logic.
 */
package com.solvero.clcwapp.app_common;

/*
* 页面信息
* */
public class PageInfo {
    //页面标题
    private String title;

    //页面内容
    private String content;

    //页面标题
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    //页面内容
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
