/*
 * Plain holder for one recommended app, filled field by field through its setters. The class has
 * no getters for id, add_date and is_android_show, so those three are write-only here.
 */
package com.fenronor.data;

/**
 * A recommended app in the app list.
 */
public class AppInfo {
    private int id;
    private String url;
    private String name;
    private String pic_url;
    private String add_date;
    /**
     * Kept as text rather than a boolean, so it holds whatever string the caller stores.
     */
    private String is_android_show;
    private String desc;

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setIs_android_show(String is_android_show) {
        this.is_android_show = is_android_show;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
