package com.fenronor.data;

/**
 * A buying-guide topic: its banner, title and whether it is new ("1").
 */
public class TopicInfo {
    private String id;
    private String title;
    private String banner_pic;
    /**
     * Text flag: only "1" marks the topic as new, so compare it as a string.
     */
    private String is_new;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public String getIs_new() {
        return is_new;
    }
}
