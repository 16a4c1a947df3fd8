/*
 * Holds one list message, filled field by field through setters and read back through getters,
 * except title and isNew, which can only be set here. type defaults to 0 and both flags default to
 * false until they are set.
 */
package com.fenronor.data;

/**
 * A message of the message list, built from the push record by MessageListResultBean. type tells
 * how it is shown and where it leads; jsonC is the raw payload of help-me-buy messages.
 */
public class MessageInfo {
    private String id;
    private String title;
    private String url;
    /**
     * Kept as already formatted text; nothing here parses or reformats it.
     */
    private String dateString;
    /**
     * setType accepts any int without checks.
     */
    private int type;
    private String content;
    private String picUrl;
    /**
     * Plain text that nothing here parses or checks; it stays null unless setJsonC is called.
     */
    private String jsonC;
    private boolean needLogin;
    private boolean isNew;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJsonC() {
        return jsonC;
    }

    public void setJsonC(String jsonC) {
        this.jsonC = jsonC;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}
