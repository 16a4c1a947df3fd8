/*
 * Exposes native UI messages to Cordova JavaScript: a toast, a modal alert, copying to the
 * clipboard, an option picker and the title of the host activity. execute picks the behaviour by
 * action name and takes its text from the first argument. Apart from copyData, the work is posted
 * to the UI thread, so each callback completes after execute has returned. Alert dismissal and
 * picker results go through CallbackHandler messages, which find the plugin through a weak
 * reference and are dropped if it is gone or its activity is finishing. The popupWindow field
 * holds the picker shown last, and the handler dismisses it when a MSG_OPTION_SELECTED message
 * arrives.
 */
package com.fenronor.cdvplugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.fenronor.activity.CordovaWebViewActivity;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * 消息处理插件，支持的action：
 * </p>
 * 1) toast：显示提示
 * <br>
 * 2) alert：弹窗
 * <br>
 * 3) copyData：复制到剪贴板
 * <br>
 * 4) actionSheet：动作菜单
 * <br>
 * 5) setNavigationTitle：设置标题
 */
public class CDVMessageUtilPlugin extends CordovaPlugin {

    // 提示框关闭
    private static final int MSG_ALERT_DISMISSED = 15;
    // 动作菜单选择结果
    private static final int MSG_OPTION_SELECTED = 16;

    // 动作菜单弹窗，选择后在回调中关闭
    private PopupWindow popupWindow;

    /**
     * Returns false only for an action name not listed in the switch. Known actions return true
     * even though most of them report their result later from the UI thread.
     */
    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext)
            throws JSONException {

        // optString yields an empty string when there is no first argument, so toast, alert, copy
        // and title get "" instead of an exception.
        final String text = data.optString(0);
        Activity activity = cordova.getActivity();
        boolean validAction = true;

        switch (action) {
            case "toast":
                // The toast is built and shown on the UI thread, and success is sent only after
                // show has been called.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper toast = new ToastHelper(activity);
                        toast.setText(text);
                        toast.show();
                        callbackContext.success();
                    }
                });
                break;
            case "alert":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = new DialogBuilder(activity).setMessage(text)
                                .setTitle("消息").hideCancelButton().setConfirmText("我知道了").build();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The handler is created inside onDismiss, which runs on the UI
                                // thread, so its no-argument Handler constructor binds it to that
                                // looper. The success callback then fires when handleMessage runs,
                                // and is skipped if the activity is finishing by then.
                                new CallbackHandler(CDVMessageUtilPlugin.this, callbackContext)
                                        .sendEmptyMessage(MSG_ALERT_DISMISSED);
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            // Runs on the calling thread without runOnUiThread, and completes the callback
            // synchronously before execute returns.
            case "copyData":
                ClipboardManager cm = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("text", text);
                cm.setPrimaryClip(cd);
                callbackContext.success();
                break;
            case "setNavigationTitle":
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text "优惠券详情" is shown as "福利详情", and any other text is shown
                        // unchanged. Both branches require the host activity to be a
                        // CordovaWebViewActivity because of the cast.
                        if ("优惠券详情".equals(text)) {
                            ((CordovaWebViewActivity) activity).setTitleText("福利详情");
                        } else {
                            ((CordovaWebViewActivity) activity).setTitleText(text);
                        }
                        callbackContext.success();
                    }
                });
                break;
            case "actionSheet":
                // Every argument becomes an option label in argument order, not just the first
                // one. For example, ["A","B"] gives a picker with two entries.
                final List<String> options = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    options.add(data.getString(i));
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The handler is created on the UI thread and passed to the picker. The
                        // returned window is kept so that handleMessage can dismiss it.
                        popupWindow = ViewHelper.showPickerPopup(activity, options, new CallbackHandler(
                                CDVMessageUtilPlugin.this, callbackContext));
                    }
                });
                break;
            default:
                validAction = false;
        }

        return validAction;
    }

    /**
     * Static, and it holds the plugin only weakly, so queued messages do not keep the plugin
     * alive. Each instance completes exactly the one CallbackContext it was built with.
     */
    private static class CallbackHandler extends Handler {

        private WeakReference<CDVMessageUtilPlugin> pluginRef;
        private CallbackContext callback;

        public CallbackHandler(CDVMessageUtilPlugin plugin, CallbackContext callbackContext) {
            pluginRef = new WeakReference<>(plugin);
            this.callback = callbackContext;
        }

        @Override
        public void handleMessage(Message msg) {
            CDVMessageUtilPlugin plugin = pluginRef.get();
            // When the plugin has been collected or its activity is finishing, the message is
            // ignored and the JavaScript callback is never completed.
            if (plugin == null || plugin.cordova.getActivity().isFinishing()) {
                return;
            }

            switch(msg.what) {
                case MSG_ALERT_DISMISSED:
                    callback.success();
                    break;
                case MSG_OPTION_SELECTED:
                    // The picker is dismissed before the result is reported. A null obj is
                    // reported as the error "cancelled"; otherwise obj.toString() is sent, so an
                    // Integer 2 reaches JavaScript as "2".
                    plugin.popupWindow.dismiss();
                    if (msg.obj == null) {
                        callback.error("cancelled");
                    } else {
                        String index = msg.obj.toString();
                        callback.success(index);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
