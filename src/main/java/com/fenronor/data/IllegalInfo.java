/*
 * Carries one traffic violation as five text values, each with a getter and setter. Implementing
 * Serializable lets a whole record be written out and read back by Java serialization, which needs
 * every field to be serializable too, as these Strings are.
 */
package com.fenronor.data;

import java.io.Serializable;

/**
 * A traffic violation: where and when, what, the fine in yuan and the penalty points.
 */
public class IllegalInfo implements Serializable {
    private String address;
    private String content;
    /**
     * Text, not a number: "200" stays "200" and must be parsed before fines are summed.
     */
    private String price;
    private String score;
    private String time;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
