/*
 * Turns the action icon of a CordovaWebViewActivity into a share button whose content is supplied
 * by JavaScript. For "registShareService", arguments 0 to 3 are the title, content, image URL and
 * link. On the UI thread the icon gets the share drawable and a click listener. The listener
 * records a tracking event and opens the share window with the values captured at registration
 * time.
 */
package com.fenronor.cdvplugin;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.fenronor.activity.CordovaWebViewActivity;
import com.fenronor.activity.R;
import com.fenronor.util.CarLoanEventTracker;
import com.example.umengsocial.ShareUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * 与app原生组件交互的插件类，处理页面分享服务，支持的action：
 * </p>
 * registShareService：在标题栏显示分享按钮
 */
public class CDVSocialSharePlugin extends CordovaPlugin {

    @Override
    public boolean execute(final String action, JSONArray data, final CallbackContext callbackContext)
            throws JSONException {

        final String title = data.optString(0);
        final String content = data.optString(1);
        final String imageUrl = data.optString(2);
        // ShareUtil.showShareWindow takes the link before the image URL, the reverse of the
        // argument order here.
        final String link = data.optString(3);
        final Activity activity = cordova.getActivity();
        boolean validAction = true;

        switch (action) {
            case "registShareService":
                // When the host is not a CordovaWebViewActivity, nothing is shown and the callback
                // is never completed, yet execute still returns true.
                if (activity instanceof CordovaWebViewActivity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageButton shareBtn = (ImageButton) ((CordovaWebViewActivity) cordova
                                    .getActivity()).getActionIcon();
                            shareBtn.setImageResource(R.drawable.share_h);
                            // Registering again replaces the listener, so a click always shares
                            // the values from the most recent call.
                            shareBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CarLoanEventTracker.getInstance().trackValuationShare("车友福利");
                                    ShareUtil.showShareWindow(activity, title, content, link, imageUrl);
                                }
                            });
                            callbackContext.success();
                        }
                    });
                }
                break;
            default:
                validAction = false;
        }

        return validAction;
    }
}
