/*
 * Shows two ranked lists of best-selling cars for one province, brands on the first pager tab and
 * series on the second, and opens a filtered car list when a row is tapped. onCreate binds views,
 * builds both list pages, sets the province label and then calls loadRankData, which sends the
 * brand and series requests together and fills both adapters only after both answers arrive. The
 * province label text is shared state: both request builders read it, and picking a new province
 * rewrites it and reloads. Each load replaces the rank list fields, and the click listeners read
 * those fields, so row positions map to the latest data.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.HotRankAdapter;
import com.fenronor.adapter.PagerViewAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.component.UselessViewPager;
import com.fenronor.data.CarRankInfo;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SellRankActivity extends AnalyticsActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(com.xhe.toasty.R.id.title)
    TextView title;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    UselessViewPager viewpager;
    @BindView(R.id.gps_city)
    TextView prov;
    @BindView(R.id.reload)
    TextView reload;

    @BindView(R.id.ll_location)
    LinearLayout llLocation;

    @BindView(R.id.net_hint)
    NetHintView netHintView;

    @BindView(R.id.content)
    RelativeLayout content;

    private ListView brandListView, seriesListView;
    private HotRankAdapter seriesAdapter, brandAdapter;
    /**
     * Each load replaces these lists rather than clearing them, so onNext must hand the new lists
     * to the adapters again. The item click listeners index into these fields by row position.
     */
    private ArrayList<CarRankInfo.SeriesHotSaleRankBean> seriesRankList = new ArrayList<>();
    private ArrayList<CarRankInfo.BrandHotSaleRankBean> brandRankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_rank);
        // Binding must come before initTitle, initRankPages and the label update, because all of
        // them use the bound views.
        ButterKnife.bind(this);
        initTitle();
        initRankPages();
        String provName = getIntent().getStringExtra("province_name");
        // With no province name passed in, the label falls back to a fixed default province. The
        // label must be set before loadRankData, because the requests read it.
        if (CarloanUtils.isBlank(provName))
            prov.setText("江苏");
        else
            prov.setText(provName);
        // Content and hint both start hidden; loadRankData then shows the loading hint, and only a
        // successful load makes the content visible.
        content.setVisibility(View.GONE);
        netHintView.setVisibility(View.GONE);
        loadRankData();
    }

    private void initRankPages() {
        ArrayList<View> views = new ArrayList<>();
        brandListView = new ListView(this);
        brandListView.setVerticalScrollBarEnabled(false);
        seriesListView = new ListView(this);
        seriesListView.setVerticalScrollBarEnabled(false);

        brandAdapter = new HotRankAdapter(this);
        // The adapters start with the empty lists. The second argument, 0 for brands and 1 for
        // series, is passed again unchanged in onNext.
        brandAdapter.setData(brandRankList, 0);

        seriesAdapter = new HotRankAdapter(this);
        seriesAdapter.setData(seriesRankList, 1);

        brandListView.setAdapter(brandAdapter);
        seriesListView.setAdapter(seriesAdapter);

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appending "" turns the id and the name into strings, so a null brand name
                // becomes the text "null".
                CarRankInfo.BrandHotSaleRankBean rankInfo = brandRankList.get(position);
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(rankInfo.getBrand_id()+"");
                subscribeInfo.setBrandName(rankInfo.getBrand_name()+"");
                openFilterList(subscribeInfo);
            }
        });
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Series rows carry both brand and series, so the filter is narrowed to one series
                // within its brand. The series name is set as is, without string conversion.
                CarRankInfo.SeriesHotSaleRankBean rankInfo = seriesRankList.get(position);
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(rankInfo.getBrand_id()+"");
                subscribeInfo.setBrandName(rankInfo.getBrand_name()+"");
                subscribeInfo.setSeriesId(rankInfo.getSeries_id()+"");
                subscribeInfo.setSeriesName(rankInfo.getSeries_name());
                openFilterList(subscribeInfo);
            }
        });

        views.add(brandListView);
        views.add(seriesListView);

        final PagerViewAdapter curAdapter = new PagerViewAdapter(views);
        curAdapter.setTitles(Arrays.asList(getResources().getString(R.string.hot_brand), getResources().getString(R.string.hot_series)));
        viewpager.setAdapter(curAdapter);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setupWithViewPager(viewpager);
        // Tabs exist only after setupWithViewPager, so this check must follow it. The type
        // "hot_sell_car_show_series" opens on the series tab at index 1; any other or missing type
        // stays on brands.
        String type=getIntent().getStringExtra("intent_data_type");
        if(type!=null&&type.equalsIgnoreCase("hot_sell_car_show_series")){
            TabLayout.Tab tab=tabLayout.getTabAt(1);
            tab.select();
        }
    }

    /**
     * City and province come from the loader's stored car city, not from the province label the
     * rank requests use. getCityID maps the stored city to an id, which is sent as the city id,
     * and getCityProvinceID maps that id to its province id. The marker "carRank" goes both into
     * the intent flag and into the loader's save under "To_FilterCarList_Activity" before the
     * activity starts.
     */
    private void openFilterList(SubscribeInfo subscribeInfo) {
        int provID = Data.getCityID(dataLoader.getCarCity());
        subscribeInfo.setCityId(provID+"");
        subscribeInfo.setProvId(Data.getCityProvinceID(provID)+"");
        Intent intent = new Intent(SellRankActivity.this, FilterCarListActivity.class);
        intent.putExtra("subscribeInfo", subscribeInfo);
        intent.putExtra("flag", "carRank");
        DataLoader.getInstance(this).save(this, "To_FilterCarList_Activity", "carRank");
        startActivity(intent);
    }

    private void initTitle() {
        title.setText("热销排行榜");
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }


    @OnClick(R.id.ll_location)
    public void selectProvince() {
        Intent intent = new Intent(this, GetProvActivity.class);
        intent.putExtra("getAll", false);
        // The pick comes back in onActivityResult under this request code, 7000.
        startActivityForResult(intent, 7000);
    }

    @OnClick(R.id.reload)
    public void reload() {
        loadRankData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled pick leaves the label and the lists as they
        // are.
        if (resultCode == -1) {
            switch (requestCode) {
                case 7000:
                    String provName = data.getStringExtra("prov");
                    // A result without "prov" is ignored. Otherwise the label changes first so
                    // that loadRankData queries the new province.
                    if (provName != null) {
                        prov.setText(provName);
                        loadRankData();
                    }
                    break;
            }
        }
    }


    /**
     * Asks for the top 10 series. The province id is looked up from the label text when the
     * request is built, so it follows the label at the time of each load.
     */
    private rx.Observable<JsonElement> buildSeriesRankRequest() {
        HashMap<String, String> args = new HashMap<>();
        args.put("rank_length", "10");
        args.put("prov_id", Data.getProvinceIdByProvinceName(prov.getText().toString()));
        return ApiClient.postArray(true, ApiClient.MODE_APP, "Used_car_rank/hot_series_sale_rank", args).cast(JsonElement.class);
    }

    private rx.Observable<JsonElement> buildBrandRankRequest() {
        HashMap<String, String> args = new HashMap<>();
        args.put("rank_length", "10");
        args.put("prov_id", Data.getProvinceIdByProvinceName(prov.getText().toString()));
        return ApiClient.postArray(true, ApiClient.MODE_APP, "Used_car_rank/hot_brand_sale_rank", args).cast(JsonElement.class);
    }

    /**
     * Each call shows the loading hint and sends both requests. zip pairs the brand answer with
     * the series answer, so the callback runs only after both arrive, and a failure in either one
     * goes to onError. The callback parses both JSON arrays into new lists that replace the
     * fields, and its return value is only a signal. onNext runs on the main thread, shows the
     * content and refreshes both adapters.
     */
    private void loadRankData() {
        netHintView.showLoading();
        rx.Observable
                .zip(this.buildBrandRankRequest(), this.buildSeriesRankRequest(), new rx.functions.Func2<JsonElement, JsonElement, Object>() {
                    @Override
                    public Object call(JsonElement brandJson, final JsonElement seriesJson) {
                        seriesRankList = new Gson().fromJson(seriesJson, new TypeToken<List<CarRankInfo.SeriesHotSaleRankBean>>() {
                        }.getType());
                        brandRankList = new Gson().fromJson(brandJson, new TypeToken<List<CarRankInfo.BrandHotSaleRankBean>>() {
                        }.getType());
                        return "";
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The reload button calls loadRankData again for another try.
                        netHintView.showBadNetwork();
                        content.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object o) {
                        netHintView.setVisibility(View.GONE);
                        content.setVisibility(View.VISIBLE);
                        // setData needs the new lists because the fields were replaced, while the
                        // adapters still hold the old ones.
                        brandAdapter.setData(brandRankList, 0);
                        brandAdapter.notifyDataSetChanged();
                        seriesAdapter.setData(seriesRankList, 1);
                        seriesAdapter.notifyDataSetChanged();
                    }
                });
    }
}
