/*
 * Abstract base for city-dependent web pages. onCreate loads the saved or hot city stored under
 * the subclass name, sets the title and installs a client that consumes every URL, routing
 * change-location and car-list schemes natively. After each page load it asks the page for its
 * content height, marks the platform and calls refreshPage. The height returns through
 * PageHeightInterface, and heightHandler writes it into the container's CSS on the UI thread. A
 * city picked in GetCityActivity is saved under the same key and triggers a refresh.
 */
package com.fenronor.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenronor.activity.FilterCarListActivity;
import com.fenronor.activity.GetCityActivity;
import com.fenronor.activity.R;
import com.fenronor.data.Data;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.util.CarloanUtils;

import java.net.URLDecoder;

public abstract class CityWebViewActivity extends BaseWebViewActivity {
    /**
     * html页面调用js接口，页面加载完毕后调用window.pageHeight.setPageHeight方法设置页面完整内容的高度
     */
    private int pageHeight;

    /**
     * Built on the main thread, so message 0 sent from the script callback is applied there. A
     * reported 1200 sets #container to 1200px.
     */
    private Handler heightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            switch (msg.what) {
                case 0:
                    webView.loadUrl("javascript:$('#container').css('height', " +
                            pageHeight + "+'px')");
                    break;
            }
        }
    };

    protected String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The key is the concrete subclass name, so each city page keeps its own city, matching
        // saveCity in onActivityResult.
        cityName = dataLoader.getMarketOrHotCity(getClass().getSimpleName());
        setTitleText(getPageTitle());
        initWebView();

        webView.addJavascriptInterface(new PageHeightInterface(), "pageHeight");
        // This client takes the place of BaseWebViewClient, so the base share-bridge injection,
        // reload history clearing and error view are not used here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("che300://changeLocation")) {
                    Intent intent = new Intent();
                    intent.setClass(CityWebViewActivity.this, GetCityActivity.class);
                    startActivityForResult(intent, 6000);
                } else if (url.startsWith("che300://open/native/car_list/")) {
                    // The path after the prefix must hold four segments: brand ID, brand name,
                    // series ID, series name. For example, 1/A%20B/22/C gives brand name "A B".
                    // Fewer segments throw ArrayIndexOutOfBoundsException.
                    String[] args = url.substring("che300://open/native/car_list/".length()).split("/");
                    String brandID = args[0];
                    String brandName = URLDecoder.decode(args[1]);
                    String seriesID = args[2];
                    String seriesName = URLDecoder.decode(args[3]);

                    SubscribeInfo subscribeInfo = new SubscribeInfo();
                    // City and province IDs come from the current cityName, not from the URL.
                    int cityId = Data.getCityID(cityName);
                    subscribeInfo.setCityId(String.valueOf(cityId));
                    subscribeInfo.setProvId(String.valueOf(Data.getCityProvinceID(cityId)));
                    subscribeInfo.setBrandId(brandID);
                    subscribeInfo.setBrandName(brandName);
                    subscribeInfo.setSeriesId(seriesID);
                    subscribeInfo.setSeriesName(seriesName);
                    Intent intent = new Intent(CityWebViewActivity.this, FilterCarListActivity.class);
                    intent.putExtra("subscribeInfo", subscribeInfo);
                    intent.putExtra("flag", "city_relative_web");
                    startActivity(intent);
                }
                // Every URL is consumed, so link clicks never navigate the web view; unmatched
                // URLs are simply dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // History is cleared after each load, so back leaves the activity instead of
                // stepping through pages.
                view.clearHistory();
                // Asks the page to send #containerHeight back through setPageHeight; the round
                // trip ends in heightHandler.
                view.loadUrl("javascript:window.pageHeight.setPageHeight($('#containerHeight').val());");
                view.loadUrl("javascript:$('#platform').val('android')");
                refreshPage();
            }
        });
    }

    protected abstract String getPageTitle();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6000:
                    cityName = data.getStringExtra("city");
                    if (cityName != null) {
                        dataLoader.saveCity(getClass().getSimpleName(), cityName);
                        setTitleText(getPageTitle());
                        refreshPage();
                    }
                    break;
                default:
            }
        }
    }

    protected abstract void refreshPage();

    private class PageHeightInterface {
        @JavascriptInterface
        public void setPageHeight(String height) {
            // A result of 0 is ignored, leaving the last height and posting nothing.
            int heightInt = CarloanUtils.parseIntSafe((Object) height);
            if (heightInt != 0) {
                pageHeight = heightInt;
                heightHandler.sendEmptyMessage(0);
            }
        }
    }
}
