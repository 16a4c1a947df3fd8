// Stand-in for Umeng push (the served com.umeng.umsdk:push:6.0.1 AAR fails on the JVM: its classes lack stack map
// frames, and it needs Umeng common and UTDID classes its POM does not bring): only the members this app calls.
// Push is a service not rebuilt: nothing is registered and every request reports failure.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

public class PushAgent {
    private static PushAgent instance;
    private final TagManager tagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Answers at once on the caller's thread, where Umeng's push answers after asking its server.
     */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, "push service not available");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, "push service not available");
    }

    /** No device token is issued: registration fails. */
    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("0", "push service not available");
    }

    public void enable(IUmengCallback callback) {
        callback.onFailure("0", "push service not available");
    }

    public void disable(IUmengCallback callback) {
        callback.onFailure("0", "push service not available");
    }

    private UmengNotificationClickHandler notificationClickHandler;

    /** Kept for the app's notifications; none arrive without the push service. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** The handler a tapped notification goes to (a test delivers a message through it, as the service would). */
    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }
}
