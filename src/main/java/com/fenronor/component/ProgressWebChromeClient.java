/*
 * Shows a WebView's page loading progress on an optional ProgressBar, revealing and updating the
 * bar below 100 and hiding it at 100.
 */
package com.fenronor.component;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressWebChromeClient extends WebChromeClient {
    private ProgressBar progressBar;
    public ProgressWebChromeClient(ProgressBar progressBar){
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A null bar is allowed; progress is then only forwarded to WebChromeClient.
        if(progressBar != null){
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }else{
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }

        super.onProgressChanged(view, newProgress);
    }
}
