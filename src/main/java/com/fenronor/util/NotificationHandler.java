/*
 * Routes a push notification payload to a screen or a url. route reads the type, url, activity
 * name and content from the map and keeps the content in a static field. It then opens the target
 * directly, or, for login-only types when the user is not logged in, starts LoginActivity with the
 * whole map. openActivity adds per-screen extras and analytics events, reads the stored content
 * for the buy-car message, and marks the intent when no NaviActivity is alive.
 */
package com.fenronor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenronor.activity.LoginActivity;
import com.fenronor.activity.BookingCarActivity;
import com.fenronor.data.BuyCarEvalMessBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationHandler {

    /**
     * Each route call writes this before dispatching and openActivity reads it, so it always holds
     * the content of the most recent notification.
     */
    private static String pendingContent = null;

    public static void route(final Context context, HashMap<String, String> data,
                             boolean logined) {
        // The keys are "t" for type, "u" for url, "a" for activity name and "c" for content. A
        // missing "t" leaves msgType null, and a switch on a null String throws
        // NullPointerException.
        String msgType = data.get("t");
        String uri = data.get("u");
        String activity = data.get("a");
        pendingContent = data.get("c");
        switch (msgType) {
            case "OPEN":
                if (!TextUtils.isEmpty(activity)) {
                    openActivity(context, activity, MessageRouter.getActivityClass(activity));
                }
                break;
            // When not logged in, LoginActivity is started carrying the type and the full map
            // instead of the target screen.
            case "OPEN_L":
                // 需要登录才显示
                if (!TextUtils.isEmpty(activity)) {
                    if (logined) {
                        openActivity(context, activity, MessageRouter.getActivityClass(activity));
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("msgType", msgType);
                        intent.putExtra("map", data);
                        context.startActivity(intent);
                    }
                }
                break;
            // Uses the same login gate as OPEN_L, but the url goes to handleSchemeUrl with its
            // last argument set to true.
            case "URL_L":
                // 需要登录才显示
                if (!TextUtils.isEmpty(uri)) {
                    if (logined) {
                        openUrlWithLogin(context, uri);
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("msgType", msgType);
                        intent.putExtra("map", data);
                        context.startActivity(intent);
                    }
                }
                break;
            case "URL":
                if (!TextUtils.isEmpty(uri)) {
                    openUrl(context, uri);
                }
                break;
            // Unknown types do nothing.
            default:
                break;
        }
    }


    private static void openUrl(Context context, String url) {
        CarloanUtils.handleSchemeUrl(url, context, null, false);
    }

    private static void openUrlWithLogin(Context context, String url) {
        CarloanUtils.handleSchemeUrl(url, context, null, true);
    }

    /**
     * Names with no mapped class give null and open nothing. FLAG_ACTIVITY_NEW_TASK is needed
     * because context may not be an Activity.
     */
    private static void openActivity(Context context, String activity, Class<? extends Activity> activityClass) {
        if (activityClass == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (activity) {
            case "C2C_FAVOR_CAR_EVAL_MSG":
                intent.putExtra("from", "push");
                MobclickAgent.onEvent(context, "notification_bar_sell");
                CarLoanEventTracker.getInstance().
                        trackSellCarWantPage("系统通知栏");
                break;
            case "C2C_BUY_CAR_EVAL_MSG":

                MobclickAgent.onEvent(context, "notification_bar_help_buy");
                CarLoanEventTracker.getInstance().
                        trackBuyHelpEntryFromSource("系统通知栏");
                // pendingContent is parsed into the bean. If it is missing or not valid JSON,
                // fromJson yields null, and that null is passed on.
                BookingCarActivity.putEvalExtras(intent,
                        (BuyCarEvalMessBean) JsonUtil.fromJson(pendingContent, BuyCarEvalMessBean.class));
                break;
        }


        boolean hasNavi = false;
        // Iterates over a copy, so a change to the activity list during the scan does not disturb
        // the loop.
        for (Activity act : new ArrayList<>(AppManager.getActivities())) {
            if (act.getLocalClassName().equals("NaviActivity")) {
                hasNavi = true;
                break;
            }
        }
        // The "fromNotify" extra is added only when no live activity has the local class name
        // NaviActivity.
        if (!hasNavi) {
            intent.putExtra("fromNotify", "notify");
        }
        context.startActivity(intent);
    }
}
