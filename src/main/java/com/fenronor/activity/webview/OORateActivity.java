/*
 * Shows the used-car market trend page from the local trend.html for the city held by
 * CityWebViewActivity.
 */
package com.fenronor.activity.webview;

import android.os.Bundle;

import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;

import java.text.MessageFormat;

// 二手车交易市场趋势
public class OORateActivity extends CityWebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    currentUrl = "trend.html";
    loadHtml(currentUrl, false);
  }

  @Override
  public String getTitleText() {
    return "二手车市场趋势";
  }

  @Override
  protected String getPageTitle() {
    return cityName + "二手车市场趋势";
  }

  @Override
  protected void refreshPage() {
    // Each refresh reruns showOORate with the quoted city id, city name and server URL; the city
    // id is looked up from cityName through Data.getCityID.
    String cid = String.valueOf(Data.getCityID(cityName));
    webView.loadUrl(MessageFormat.format("javascript:showOORate({0},{1},{2})", CarloanUtils.quote(cid), CarloanUtils.quote(cityName), CarloanUtils.quote(DataLoader.getServerURL())));
  }

}
