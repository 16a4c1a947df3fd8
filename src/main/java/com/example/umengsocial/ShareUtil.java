/*
 * Sets up a share of one link with a title, text and an optional image, then opens the library's
 * share panel limited to four platforms. A listener made for the calling activity turns each
 * outcome into a short toast on that activity.
 */
package com.example.umengsocial;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Opens the share panel (WeChat, WeChat Moments, QQ, Qzone) for a link and tells the user how the
 * share went.
 */
public class ShareUtil {

    public static void showShareWindow(Activity activity, String url, String title, String imageUrl, String text) {
        ShareAction action = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withTitle(title)
                .withText(text)
                .withTargetUrl(url)
                .setCallback(new CustomShareListener(activity));
        // Only a non-empty imageUrl adds media; a null or "" value leaves the share without an
        // image.
        if (!TextUtils.isEmpty(imageUrl)) {
            action.withMedia(new UMImage(activity, imageUrl));
        }
        // This runs last so that an image, when present, is attached before the panel opens.
        action.open();
    }

    /** Shows a toast when a share succeeds, fails or is cancelled. */
    public static class CustomShareListener implements UMShareListener {
        /**
         * The toasts use this activity as their context.
         */
        private final Activity activity;

        public CustomShareListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Nothing is shown when a share starts; only the three outcomes get a toast.
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each message starts with the platform constant as a string, followed by the outcome
            // text.
            toast(platform + " 分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toast(platform + " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toast(platform + " 分享取消");
        }

        private void toast(String message) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
