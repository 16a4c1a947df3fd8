package com.fenronor.application;

import android.app.Application;
import android.content.Context;

import com.fenronor.util.AppManager;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.NotificationHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

/** The application the manifest names: keeps the instance and opens what a push notification names. */
public class Car300Application extends BaseApplication {
    private static Car300Application instance;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppManager.init(this);
        ImageLoader.init(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
                NotificationHandler.route(context, new HashMap<>(message.extra), isLoggedIn());
            }
        });
        initServices();
    }

    /** Starts the services of the current user: push when the user lets the app receive messages. */
    public void initServices() {
        if (AppManager.isReceiveMessage()) {
            registerPush();
            enablePush();
        }
        fetchNewMessages();
    }
}
