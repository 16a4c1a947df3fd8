package com.fenronor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.R;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;

/**
 * 新车优惠: the first tab of NewCarPriceActivity. It shows the server's floor-price new-car page,
 * the same page the "底价买新车" entries open full screen.
 */
public class NewCarBenefitFragment extends BaseFragment {

    private WebView webView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void initViews() {
        webView = (WebView) rootView.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Keeps links inside the tab instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String url = DataLoader.getServerURL() + "/api/lib/buy_car/floor_price_buy_car";
        // The flag is appended to the full URL, path included.
        webView.loadUrl(CarloanUtils.appendWapFlag(url));
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is taken out of its parent before destroy() and the field is cleared, so
            // nothing later touches a destroyed WebView.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
