/*
 * Holds a loan channel's name, count, description and channel name as text, plus a check flag that
 * setCheck flips, so a list of these can record which entries are picked.
 */
package com.fenronor.data;

/**
 * A loan channel offered in a city; check records whether the user picked it.
 */
public class LoanInfo {
    private String name;
    /**
     * Kept as text, so "12" must be parsed before any arithmetic.
     */
    private String count;
    private String desc;
    private String channel_name;
    /**
     * Starts false, so each new instance is unpicked until setCheck(true) is called.
     */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
