package com.fenronor.data;

/**
 * An entry of the home navigation or tools grid: title, icon, the link it opens and its analytics
 * event.
 */
public class Navigation {
    private String title;
    /**
     * image and eventId have setters but no getters in this class.
     */
    private String image;
    private String url;
    private String eventId;
    /**
     * needLogin defaults to false, so an entry opens without sign-in unless it is set.
     */
    private boolean needLogin;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
