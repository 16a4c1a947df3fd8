/*
 * Shows the hot-selling series ranking from the local hotsell.html for the city held by
 * CityWebViewActivity.
 */
package com.fenronor.activity.webview;

import android.os.Bundle;

import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;

/**
 * 热销车系排行榜
 */
public class HotSellActivity extends CityWebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    currentUrl = "hotsell.html";
    loadHtml(currentUrl, false);
  }

  @Override
  public String getTitleText() {
    return "热销车系排行榜";
  }

  @Override
  protected String getPageTitle() {
    return cityName + "热销车系排行榜";
  }

  @Override
  protected void refreshPage() {
    // Each argument is run through CarloanUtils.quote and placed into {0} to {2}. getPageTitle
    // likewise puts cityName in front of the fixed title.
    String cid = String.valueOf(Data.getCityID(cityName));
    webView.loadUrl(MessageFormat.format("javascript:showSeriesEvalCount({0},{1},{2})", CarloanUtils.quote(cid), CarloanUtils.quote(cityName), CarloanUtils.quote(DataLoader.getServerURL())));
  }

}
