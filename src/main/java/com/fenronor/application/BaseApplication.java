package com.fenronor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenronor.data.Constant;
import com.fenronor.data.DataLoader;
import com.fenronor.event.BusEvent;
import com.fenronor.net.ApiClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Login state, push and unread messages of the app. The user is logged in while the "username"
 * preference (the phone number LoginActivity saves) is set.
 */
public class BaseApplication extends Application {
    /** User-Agent sent by DataLoader and the OkHttp clients; MainActivity fills it from a WebView. */
    public static String userAgent = "";
    private static String deviceToken = "";

    /** The push device token, "" until push registration succeeds. */
    public static String getDeviceToken() {
        return deviceToken;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUsername());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public String getUsername() {
        return DataLoader.getInstance(this).load(this, "username", "");
    }

    public String getAccountPhone() {
        return getUsername();
    }

    public String getUserPhone() {
        return getUsername();
    }

    /** Runs off the main thread: tells the server, then forgets the user and the push alias. */
    public void logout(Activity activity) {
        DataLoader dataLoader = DataLoader.getInstance(activity);
        String phone = getUsername();
        dataLoader.logout();
        dataLoader.save(this, "username", null);
        dataLoader.save(this, "userid", null);
        PushAgent.getInstance(this).deleteAlias(phone, "DEFAULT", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
            }
        });
        showUnreadMessages(false);
    }

    /** Asks the push server for the unread messages of the logged-in user and shows the red dot. */
    public void fetchNewMessages() {
        if (!isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        ApiClient.postAdObject(false, ApiClient.MODE_USER, "api/push/get_new_msg", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject response) {
                        int unread = 0;
                        if (response.has("data") && response.get("data").isJsonObject()) {
                            for (Map.Entry<String, JsonElement> entry : response.getAsJsonObject("data").entrySet()) {
                                JsonElement count = entry.getValue().isJsonObject()
                                        ? entry.getValue().getAsJsonObject().get("unread_num") : null;
                                if (count != null && !count.isJsonNull()) {
                                    unread += count.getAsInt();
                                }
                            }
                        }
                        showUnreadMessages(unread > 0);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void showUnreadMessages(boolean show) {
        BusEvent.BusEventType event = BusEvent.BusEventType.STICKY_MESSAGE_RED_POINT;
        event.setPayload(show);
        EventBus.getDefault().postSticky(event);
        String action = show ? Constant.BROADCAST_NEW_MSG : Constant.BROADCAST_READ_MSG;
        Intent intent = new Intent(action);
        intent.putExtra("BORADCAST_EXTRA_TYPE", action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void registerPush() {
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                deviceToken = token;
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    public void enablePush() {
        PushAgent.getInstance(this).enable(new PushCallback());
    }

    public void disablePush() {
        PushAgent.getInstance(this).disable(new PushCallback());
    }

    private static class PushCallback implements IUmengCallback {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String code, String message) {
        }
    }
}
