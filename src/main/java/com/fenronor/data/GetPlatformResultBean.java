/*
 * Holds a platform-list reply: a success flag defaulting to false, a message, and a list of
 * PlatformBean.
 */
package com.fenronor.data;

import java.util.ArrayList;

public class GetPlatformResultBean {
    private boolean success_=false;
    private String message_;
    /**
     * Starts empty, so getList4Platform returns non-null until a setter replaces it; the returned
     * list is the live one, not a copy.
     */
    private ArrayList<PlatformBean> list4Platform = new ArrayList<PlatformBean>();

    public boolean isSuccess() { return success_; }
    public void setSuccess(boolean success_) { this.success_=success_; }
    public String getMessage() { return message_; }
    public void setMessage(String message_) { this.message_=message_; }
    public ArrayList<PlatformBean> getList4Platform() { return list4Platform; }
    public void setList4Platform(ArrayList<PlatformBean> list4Platform) {
        this.list4Platform=list4Platform;
    }
}
