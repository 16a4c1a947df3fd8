/*
 * Plain holder for one news article, filled through its setters. The class has no getters for id
 * and visitTimes, so only url, title, picUrl and postDate can be read back.
 */
package com.fenronor.data;

/**
 * A news article: link, title, picture, post date and visit count.
 */
public class Article {
    private String id;
    private String url;
    private String title;
    private String picUrl;
    /**
     * The post date stays in text form, so parse it before comparing or sorting articles.
     */
    private String postDate;
    private String visitTimes;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }
}
