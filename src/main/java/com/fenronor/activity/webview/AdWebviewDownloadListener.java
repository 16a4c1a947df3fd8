/*
 * Download requests from the ad web view are handed to the system as a view intent for the URL,
 * and the activity then closes instead of downloading inside the web view.
 */
package com.fenronor.activity.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class AdWebviewDownloadListener implements DownloadListener {
    private final AdWebviewActivity activity;

    private AdWebviewDownloadListener(AdWebviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the listener as the platform DownloadListener type; the constructor is private, so
     * instances come only from here.
     */
    public static DownloadListener create(AdWebviewActivity activity) {
        return new AdWebviewDownloadListener(activity);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        activity.finish();
    }
}
