/*
 * Shows a car model's name and price together with a list of 4S dealers that offer it in a chosen
 * city. initViews reads the model and starting city, wires the dealer list and calls loadShops.
 * loadShops posts the model id and city id through ApiClient on the io scheduler and handles the
 * reply on the main thread, where Gson turns the array into Shop4sBean objects that replace the
 * shared list. Picking another city (request 6000) or tapping reload runs loadShops again, and
 * tapping a dealer offers to open the phone dialer with its number.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.DealerAdapter;
import com.fenronor.component.NetHintView;
import com.fenronor.data.Data;
import com.fenronor.data.Shop4sBean;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.JsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AskLowestCarPriceActivity extends BaseActivity {

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.lv_4s)
    ListView lv4s;
    @BindView(R.id.gps_city)
    TextView gpsCity;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.ll_location)
    LinearLayout llLocation;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    /**
     * Comes from the "modelId" extra; while it is blank, loadShops makes no request.
     */
    private String modelId;//搜索条件
    private DealerAdapter shopAdapter;
    /**
     * Shared with the adapter, which is why results are copied into this list in place rather than
     * into a new list.
     */
    private ArrayList<Shop4sBean> shops = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_lowest_car_price);
        ButterKnife.bind(this);
        setTitleText("4S店报价");
        initViews();

    }

    private void initViews() {
        Intent intent = getIntent();
        // The starting city is looked up by the name of the screen that opened this one, passed as
        // "last_class_name".
        String localName = dataLoader.getAskCarLowestCity(intent.getStringExtra("last_class_name"));
        gpsCity.setText(localName);
        name.setText(intent.getStringExtra("modelName"));
        // The price extra is shown with the ten-thousand unit string appended.
        price.setText(intent.getStringExtra("price") + getResources().getString(R.string.ten_thousand));
        shopAdapter = new DealerAdapter(this, shops);
        lv4s.setAdapter(shopAdapter);
        lv4s.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String tel = shops.get(position).getTel();
                String newTel = null;
                // Commas only change the shown text, so "123,45" appears as "123转45", while the
                // dial intent below uses the number as stored.
                if (CarloanUtils.isValidText(tel)) {
                    newTel = tel.replace(",", "转");
                }

                new DialogBuilder(AskLowestCarPriceActivity.this).setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", newTel))
                        .setTitle("联系车商").setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call; if no dialer activity exists, the exception is caught and a toast
                        // is shown.
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(AskLowestCarPriceActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).build().show();
            }
        });
        modelId = intent.getStringExtra("modelId");
        loadShops();
    }

    @Override
    @OnClick({R.id.back, R.id.ll_location, R.id.reload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_location:
                //跳转至地址选择页面
                Intent intent = new Intent(this, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);

                break;
            case R.id.reload:
                loadShops();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6000:
                String city = data.getStringExtra("city");
                // A null or blank city is ignored; a new city is shown and the dealers are
                // reloaded for it, but it is not saved as the default.
                if (city != null && !CarloanUtils.isBlank(city)) {
                    gpsCity.setText(city);
                    loadShops();
                }
                break;
        }
    }

    private void loadShops() {
        if (!CarloanUtils.isBlank(modelId)) {
            netHintView.showLoading();
            HashMap<String, String> maps = new HashMap<>();
            maps.put("model", modelId);
            // The city id is looked up from whatever city name the location view shows.
            maps.put("city", Data.getCityID(gpsCity.getText().toString()) + "");

            ApiClient.postArray(true, ApiClient.MODE_APP, "util/sale_shop/online_shop_list", maps)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    // Any request or parse failure shows the bad-network hint, and the reload view
                    // can retry.
                    netHintView.showBadNetwork();
                }

                @Override
                public void onNext(Object o) {
                    // postArray emits the reply as a JsonArray, so the cast matches what this
                    // request returns.
                    handleResult((JsonArray) o);
                }

                public void handleResult(JsonArray array) {
                    netHintView.setVisibility(View.GONE);

                    final ArrayList<Shop4sBean> shopList = JsonUtil.fromJson(array.toString(), new TypeToken<ArrayList<Shop4sBean>>() {
                    });
                    // count() emits the list size as an Integer, synchronously here because no
                    // scheduler is set; a count of 0 hides the list view.
                    Observable.from(shopList).count()
                            .subscribe(new Action1<Object>() {

                                @Override
                                public void call(Object t) {
                                    refreshShops((Integer) t);
                                }

                                /**
                                 * 刷新车商信息
                                 */
                                public void refreshShops(Integer total) {
                                    if (total == 0) {
                                        lv4s.setVisibility(View.GONE);
                                    } else {
                                        lv4s.setVisibility(View.VISIBLE);
                                    }
                                    // Clearing and refilling the shared list, then notifying, lets
                                    // the adapter show the new dealers without being rebuilt.
                                    shops.clear();
                                    shops.addAll(shopList);
                                    shopAdapter.notifyDataSetChanged();
                                }
                            });
                }
            });
        }
    }
}
