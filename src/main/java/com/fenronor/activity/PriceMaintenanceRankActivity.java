/*
 * Shows a ranked list of car series with up to five residual rates each, filtered by a car level
 * picked in the title and a province picked on a separate screen. Loading runs in two steps.
 * First, loadCarLevels fetches the level list on a worker thread and hands it to levelHandler as
 * message 98, which fills twoInfos and mainNames, wires the title dropdown and calls loadRank.
 * Then loadRank posts the request with the level's attach value and the province id, and its
 * subscriber parses the JSON array into priceBeans, which PriceAdapter reads directly. Changing
 * the level (message 96) or the province (request 7000), or tapping reload, calls loadRank again;
 * tapping a row opens the filter list for that series.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.component.NetHintView;
import com.fenronor.component.SortPopup2;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.PriceMaintenanceBean;
import com.fenronor.data.RestResult;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class PriceMaintenanceRankActivity extends BaseActivity {

    @BindView(R.id.back) ImageView back;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.ll_location) LinearLayout llLocation;
    @BindView(R.id.gps_city) TextView prov;
    @BindView(R.id.listview) ListView listview;
    @BindView(R.id.net_hint) NetHintView netHintView;
    @BindView(R.id.reload) TextView reload;
    @BindView(R.id.content) LinearLayout content;

    private ArrayList<PriceMaintenanceBean> priceBeans = new ArrayList<>();
    private PriceAdapter adapter = new PriceAdapter();

    /**
     * Holds a row's child views after the first inflate, so recycled rows skip the findViewById
     * calls.
     */
    public final class ViewHolder {
        TextView seriesName;
        TextView rankingText;
        ImageView rankingImage;
        TextView priceText1;
        TextView priceText2;
        TextView priceText3;
        TextView priceText4;
        TextView priceText5;
    }

    private class PriceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return priceBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return priceBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so layout params set on the row's root in the XML are
                // not applied.
                convertView = getLayoutInflater().inflate(
                        R.layout.price_maintenance_rank_listview_item, null);

                viewHolder.rankingText = (TextView) convertView.findViewById(R.id.ranking_tv);
                viewHolder.rankingImage = (ImageView) convertView.findViewById(R.id.ranking_img);
                viewHolder.seriesName = (TextView) convertView.findViewById(R.id.car_series);

                // All five price texts sit inside the price_maintance_ll container and are found
                // through it.
                viewHolder.priceText1 = (TextView) convertView.findViewById(R.id.price_maintance_ll).findViewById(R.id.text1);
                viewHolder.priceText2 = (TextView) convertView.findViewById(R.id.price_maintance_ll).findViewById(R.id.text2);
                viewHolder.priceText3 = (TextView) convertView.findViewById(R.id.price_maintance_ll).findViewById(R.id.text3);
                viewHolder.priceText4 = (TextView) convertView.findViewById(R.id.price_maintance_ll).findViewById(R.id.text4);
                viewHolder.priceText5 = (TextView) convertView.findViewById(R.id.price_maintance_ll).findViewById(R.id.text5);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PriceMaintenanceBean priceMaintenanceBean = priceBeans.get(position);

            // Rows 0 to 2 show a medal image and hide the number; from row 3 on, the number is
            // position + 1, so position 3 shows "4". Both visibilities are set in each branch
            // because a recycled row may carry the other state.
            if (position == 0 || position == 1 || position == 2) {
                viewHolder.rankingText.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.rankingImage.setImageDrawable(getResources().getDrawable(R.drawable.list_top_one));
                } else if (position == 1) {
                    viewHolder.rankingImage.setImageDrawable(getResources().getDrawable(R.drawable.list_top_two));
                } else {
                    viewHolder.rankingImage.setImageDrawable(getResources().getDrawable(R.drawable.list_top_three));
                }
                viewHolder.rankingImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rankingText.setVisibility(View.VISIBLE);
                viewHolder.rankingImage.setVisibility(View.GONE);
                viewHolder.rankingText.setText(position + 1 + "");
            }

            viewHolder.seriesName.setText(priceMaintenanceBean.getSeries_name());

            // This local list is the series' own price entries and shadows the field of the same
            // name.
            ArrayList<PriceMaintenanceBean.PriceBean> priceBeans = priceMaintenanceBean.getData();
            // Holds five strings for up to five entries; more than five entries gives an empty
            // list, which the isEmpty check guards before get(0) to get(4).
            ArrayList residualRates = getResidualRates(priceBeans);
            if (!residualRates.isEmpty()) {
                viewHolder.priceText1.setText((String) residualRates.get(0));
                viewHolder.priceText2.setText((String) residualRates.get(1));
                viewHolder.priceText3.setText((String) residualRates.get(2));
                viewHolder.priceText4.setText((String) residualRates.get(3));
                viewHolder.priceText5.setText((String) residualRates.get(4));
            }
            return convertView;
        }
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views. Message 98 carries the level load result, 96 carries a level name in msg.obj,
     * and 97 only restores the title's down arrow.
     */
    private Handler levelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 98:
                    RestResult result = (RestResult) msg.obj;
                    // On success the main names feed the dropdown. The rank load waits until here
                    // because findAttach needs twoInfos to map the title to a level value.
                    if (result != null && result.isSuccess()) {
                        twoInfos = (ArrayList<TwoInfo>) result.getData();
                        for (int i = 0; i < twoInfos.size(); i++) {
                            mainNames.add(twoInfos.get(i).getMain());
                        }
                        initTitleDropdown();
                        loadRank();
                    } else {
                        netHintView.showBadNetwork();
                        content.setVisibility(View.GONE);
                    }
                    break;
                // msg.obj is converted with toString and becomes the new title, which loadRank
                // then reads as the level name.
                case 96:
                    String carLevel = msg.obj.toString();
                    title.setText(carLevel);
                    loadRank();
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.nav_arrow_down), null);
                    break;
                case 97:
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.nav_arrow_down), null);
                    break;
            }
        }
    };

    private ArrayList<TwoInfo> twoInfos = new ArrayList<>();
    private ArrayList<String> mainNames = new ArrayList<>();

    private void initTitleDropdown() {
        // The popup is handed levelHandler, mainNames and the title view, so tapping the title
        // opens the level dropdown.
        title.setOnClickListener(new SortPopup2(this, levelHandler, mainNames, title));
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources().getDrawable(R.drawable.nav_arrow_down), null);
        title.setCompoundDrawablePadding(15);
    }

    @OnClick(R.id.ll_location)
    public void selectProvince() {
        Intent intent = new Intent(PriceMaintenanceRankActivity.this, GetProvActivity.class);
        intent.putExtra("getAll", false);
        // 7000 is the request code matched in onActivityResult.
        startActivityForResult(intent, 7000);
    }

    @OnClick(R.id.reload)
    public void ReLoad() {
        // An empty level list means the first step never succeeded, so the whole chain restarts;
        // otherwise only the ranking is fetched again.
        if (twoInfos.isEmpty()) {
            loadCarLevels();
        } else {
            loadRank();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_maintenance_rank);
        ButterKnife.bind(this);

        initListView();

        String carType = getIntent().getStringExtra("car_type");
        String provinceName = getIntent().getStringExtra("province_name");
        // The title starts as the car_type extra; findAttach later matches this text against the
        // loaded level names.
        title.setText(carType);

        // A blank province_name falls back to the fixed province name set here, which loadRank
        // later converts to an id.
        if (CarloanUtils.isBlank(provinceName)) {
            prov.setText("江苏");
        } else {
            prov.setText(provinceName);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadCarLevels();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initListView() {
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PriceMaintenanceBean priceMaintenanceBean = priceBeans.get(i);

                // The row's brand and series values are copied as strings into a SubscribeInfo;
                // openFilterList adds the city and province before starting the next screen.
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(priceMaintenanceBean.getBrand_id() + "");
                subscribeInfo.setBrandName(priceMaintenanceBean.getBrand_name() + "");
                subscribeInfo.setSeriesId(priceMaintenanceBean.getSeries_id() + "");
                subscribeInfo.setSeriesName(priceMaintenanceBean.getSeries_name());

                openFilterList(subscribeInfo);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and a null "prov" extra leaves the province and the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7000:
                    String prov = data.getStringExtra("prov");
                    if (prov != null) {
                        this.prov.setText(prov);
                        loadRank();
                    }
                    break;
            }
        }
    }

    /**
     * Pads to exactly five strings with "--": 0 entries give five dashes, and 2 entries give
     * [rate0, rate1, "--", "--", "--"]. Only sizes 0 to 5 are handled, so six or more entries
     * return an empty list.
     */
    private ArrayList<String> getResidualRates(ArrayList<PriceMaintenanceBean.PriceBean> priceBeans) {
        ArrayList<String> ranks = new ArrayList<>();
        int size = priceBeans.size();

        if (size == 0) {
            ranks.add("--");
            ranks.add("--");
            ranks.add("--");
            ranks.add("--");
            ranks.add("--");
        } else if (size == 1) {
            ranks.add(priceBeans.get(0).getResidual_rate());
            ranks.add("--");
            ranks.add("--");
            ranks.add("--");
            ranks.add("--");
        } else if (size == 2) {
            ranks.add(priceBeans.get(0).getResidual_rate());
            ranks.add(priceBeans.get(1).getResidual_rate());
            ranks.add("--");
            ranks.add("--");
            ranks.add("--");
        } else if (size == 3) {
            ranks.add(priceBeans.get(0).getResidual_rate());
            ranks.add(priceBeans.get(1).getResidual_rate());
            ranks.add(priceBeans.get(2).getResidual_rate());
            ranks.add("--");
            ranks.add("--");
        } else if (size == 4) {
            ranks.add(priceBeans.get(0).getResidual_rate());
            ranks.add(priceBeans.get(1).getResidual_rate());
            ranks.add(priceBeans.get(2).getResidual_rate());
            ranks.add(priceBeans.get(3).getResidual_rate());
            ranks.add("--");
        } else if (size == 5) {
            ranks.add(priceBeans.get(0).getResidual_rate());
            ranks.add(priceBeans.get(1).getResidual_rate());
            ranks.add(priceBeans.get(2).getResidual_rate());
            ranks.add(priceBeans.get(3).getResidual_rate());
            ranks.add(priceBeans.get(4).getResidual_rate());
        }
        return ranks;
    }

    private void loadRank() {
        netHintView.showLoading();

        HashMap<String, String> param = new HashMap<>();
        // Asks for ten series. car_level is the attach value matched to the title text, and a
        // title with no match sends an empty string.
        param.put("rank_length", "10");
        param.put("car_level", findAttach(title.getText().toString()));
        // prov_id is looked up from the province name currently shown.
        param.put("prov_id", Data.getProvinceIdByProvinceName(prov.getText().toString()));

        // The request runs on the io scheduler and results are observed on the main thread, so
        // onNext and onError can update views.
        ApiClient.postArray(true, ApiClient.MODE_APP, "Used_car_rank/series_residual_rank", param)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
            @Override
            public void onNext(Object o) {
                parseRank((com.google.gson.JsonArray) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable error) {
                // Any request error shows the bad-network hint and hides the list content.
                netHintView.showBadNetwork();
                content.setVisibility(View.GONE);
            }

            public void parseRank(com.google.gson.JsonArray jsonArray) {
                netHintView.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);

                com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                // The TypeToken keeps the generic element type, so Gson builds
                // PriceMaintenanceBean objects rather than generic maps.
                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<PriceMaintenanceBean>>() {
                }.getType();
                ArrayList<PriceMaintenanceBean> data = jsonParser.fromJson(jsonArray.toString(), listType);

                // The list is refilled in place because the adapter reads this same field;
                // notifying afterwards redraws the rows from the new data.
                priceBeans.clear();
                priceBeans.addAll(data);

                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadCarLevels() {
        netHintView.showLoading();
        // The level request runs off the main thread and reports back through levelHandler, which
        // touches the views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on this worker thread; what = 98 selects the handler case that processes
                // the result, including a null result.
                RestResult result = dataLoader.loadCarLevel();
                Message message = new Message();
                message.obj = result;
                message.what = 98;
                levelHandler.sendMessage(message);
            }
        }).start();
    }

    private String findAttach(String car_level) {
        // Case-insensitive match on the main name; returns "" when nothing matches, including
        // before the levels have loaded.
        for (int i = 0; i < twoInfos.size(); i++) {
            if (twoInfos.get(i).getMain().equalsIgnoreCase(car_level)) {
                return twoInfos.get(i).getAttach();
            }
        }
        return "";
    }

    private void openFilterList(SubscribeInfo subscribeInfo) {
        // The stored car city is split into ids: attach becomes the city id and main the province
        // id.
        TwoInfo info = Data.getCityAndProvId(dataLoader.getCarCity());
        subscribeInfo.setCityId(info.getAttach() + "");
        subscribeInfo.setProvId(info.getMain() + "");
        Intent intent = new Intent(PriceMaintenanceRankActivity.this, FilterCarListActivity.class);
        intent.putExtra("subscribeInfo", subscribeInfo);
        intent.putExtra("flag", "carRank");

        // Stores "carRank" under this key before starting the activity, alongside the "flag" extra
        // with the same value.
        DataLoader.getInstance(this).save(this, "To_FilterCarList_Activity", "carRank");
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking uses the same string resource in onResume and onPause, so the start and
        // end pair up.
        MobclickAgent.onPageEnd(getResources().getString(R.string.price_maintenance_rank));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.price_maintenance_rank));
        MobclickAgent.onResume(this);
    }
}
