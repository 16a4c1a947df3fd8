/*
 * Lists the car series that match a filter map passed by the caller and opens a series page when a
 * row is tapped. onCreate closes the screen at once when the "map" extra is missing. Otherwise
 * loadSeriesList shows a loading hint and posts a copy of the filter on an IO thread. handleResult
 * runs on the main thread, parses the returned array into SelectResultInfo items and binds rows
 * with name, price range and model count. A tap starts NewModelActivity with the series and the
 * same filter map, then records a page view. onClick handles both reload and back.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.NetHintView;
import com.fenronor.data.SelectResultInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectResultActivity extends AnalyticsActivity {

  /**
   * This holds the caller's filter, read from the "map" extra. Every load sends a copy of it, and
   * it is passed on unchanged to NewModelActivity.
   */
  HashMap<String, String> filterMap;

  private ListView listView;

  NetHintView netHintView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The extra is cast without a check. When it is null, the method returns before
    // setContentView, so no view lookups run.
    filterMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");
    if (filterMap == null) {
      finish();
      return;
    }
    setContentView(R.layout.activity_list_error);
    setTitleWithLeftIcon("选车结果", R.drawable.left_arrow, 0);
    listView = (ListView) findViewById(R.id.list);
    netHintView = (NetHintView) findViewById(R.id.net_hint);
    // The activity itself is given to NetHintView as its click listener, and onClick starts a new
    // load for R.id.reload.
    netHintView.setBadReloadClick(this);
    loadSeriesList();
    findViewById(R.id.icon1).setOnClickListener(this);
  }

  private void loadSeriesList() {
    netHintView.showLoading();
    HashMap<String, String> params = new HashMap<>();
    // The entries are copied into a new map, because the post call adds the common params to the
    // map it is given.
    for (Map.Entry<String, String> entry : filterMap.entrySet()) {
      params.put(entry.getKey(), entry.getValue());
    }
    // Work is subscribed on the IO scheduler and observed on the Android main thread, so
    // handleResult and onError can touch views directly.
    ApiClient.postArray(true, ApiClient.MODE_APP, "util/car_model/model_filter_series_list",
        params).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
      @Override public void onNext(Object o) {
        handleResult((com.google.gson.JsonArray) o);
      }

      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {
        // On any error the hint switches to its bad-network state, and its reload button leads
        // back to loadSeriesList.
        netHintView.showBadNetwork();
      }

      public void handleResult(com.google.gson.JsonArray data) {
        // The hint is hidden before parsing. If parsing yields null, the method returns with the
        // list left as it was.
        netHintView.setVisibility(View.GONE);
        final List<SelectResultInfo> results =
            JsonUtil.fromJson(data.toString(), new com.google.gson.reflect.TypeToken<List<SelectResultInfo>>() {
            });
        if (results == null) return;
        // An empty result still reaches setAdapter below, so earlier rows are replaced by an empty
        // list while the message shows.
        if (results.size() == 0) {
          showMessage("无符合条件车型");
        }
        // A row with lowest 10.5 and highest 20 shows the direct_price string followed by ":
        // 10.5-20万".
        listView.setAdapter(
            new AbstractListAdapter<SelectResultInfo>(SelectResultActivity.this, results,
                R.layout.item_select_car_result) {
              @Override public void bindItemView(ListHolder holder, SelectResultInfo item) {
                ((TextView) holder.getRootView().findViewById(R.id.name)).setText(
                    item.getSeries_name());
                ((TextView) holder.getRootView().findViewById(R.id.price)).setText(
                    SelectResultActivity.this.getResources().getString(R.string.direct_price)
                        + ": "
                        + item.getLowest_price()
                        + "-"
                        + item.getHighest_price()
                        + "万");
                ((TextView) holder.getRootView().findViewById(R.id.item)).setText(
                    item.getCount() + SelectResultActivity.this.getResources().getString(R.string.type_car_enabled));
              }
            });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> adapterView, View view, int position,
              long l) {
            // Position indexes results directly, since this ListView has no header rows added.
            SelectResultInfo info = results.get(position);
            Intent intent = new Intent(SelectResultActivity.this, NewModelActivity.class);
            // The numeric series id is turned into a string by concatenating it with "".
            intent.putExtra("series", "" + info.getSeries_id());
            intent.putExtra("series_name", info.getSeries_name());
            intent.putExtra("last_class_name","HomeFragment");
            intent.putExtra("map", filterMap);
            startActivity(intent);
            CarLoanEventTracker.getInstance()
                .trackSeriesPageView("", info.getSeries_name(), "新车底价-条件选车-选车结果");
          }
        });
      }
    });
  }

  /**
   * This is reached from both the reload button in NetHintView and the title's back icon.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.reload:
        loadSeriesList();
        break;
      case R.id.icon1:
        finish();
        break;
      default:
        break;
    }
  }
}
