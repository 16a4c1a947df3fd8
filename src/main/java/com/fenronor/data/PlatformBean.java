package com.fenronor.data;

/**
 * A purchase platform; check records whether the user picked it.
 */
public class PlatformBean {
    private String channel_id;
    private String channel_name;
    /**
     * check defaults to false and is local state. channel_id and channel_name come only from the
     * answer.
     */
    private boolean check;

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
