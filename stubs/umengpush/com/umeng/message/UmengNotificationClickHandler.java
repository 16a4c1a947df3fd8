// Stand-in for Umeng push (see PushAgent): only the members this app calls.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Called when the user taps a notification; the app overrides dealWithCustomAction. */
public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
