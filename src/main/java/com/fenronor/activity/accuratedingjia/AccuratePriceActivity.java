/*
 * Shows a car price-evaluation report. onCreate reads either a JSON params string or a reportId
 * from the intent, and loadPrice posts it to the merchant API and deserialises the reply into a
 * MakePriceInfo. On success it fills a two-tab ViewPager, and both fragments receive that object.
 * After the report arrives, loadLoanCity fetches a city list and enables the loan button only when
 * the report's city is in it. The sell, search and loan buttons start unclickable and read
 * priceInfo when pressed, so they depend on a successful load; back hands the headline prices to
 * the caller as a result.
 */
package com.fenronor.activity.accuratedingjia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenronor.activity.BaseActivity;
import com.fenronor.activity.CarUserLoanActivity;
import com.fenronor.activity.FilterCarListActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.SellCarActivity;
import com.fenronor.component.NetHintView;
import com.fenronor.component.UselessViewPager;
import com.fenronor.data.CityInfo;
import com.fenronor.data.DataUtil;
import com.fenronor.data.MakePriceInfo;
import com.fenronor.data.SellCarInfo;
import com.fenronor.data.SubscribeInfo;
import com.fenronor.fragment.accuratedingjia.AccuratePriceFragment;
import com.fenronor.fragment.accuratedingjia.ModelConfigWebFragment;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.example.umengsocial.ShareUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccuratePriceActivity extends BaseActivity {
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    UselessViewPager viewpager;
    @BindView(R.id.tv_sell_car)
    TextView tvSellCar;
    @BindView(R.id.tv_search_car)
    TextView tvSearchCar;
    @BindView(R.id.tv_loan)
    TextView tvLoan;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.icon2)
    ImageButton mShare;
    /**
     * Intent extras that choose the request; params wins when both are present.
     */
    private String params;
    private String reportId;
    /**
     * Parsed report. It stays null until loadPrice succeeds, and onBackPressed sets a result only
     * when it is set.
     */
    private MakePriceInfo priceInfo;

    FragmentManager fragmentManager;
    Fragment priceFragment;
    Fragment configFragment;

    /**
     * Parallel lists backing the pager adapter: index 0 holds the price tab and its title, index 1
     * the configuration tab.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    FragmentPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accurate_price);
        setTitleWithLeftIcon("车300定价报告",R.drawable.left_arrow,R.drawable.share_h);
        ButterKnife.bind(this);

        netHintView.setBadReloadClick(this);

        // This must follow ButterKnife.bind, because setOnClickListener makes a view clickable and
        // would undo an earlier disable. The buttons stay off and the container stays hidden until
        // a report arrives.
        setButtonsClickable(false);
        container.setVisibility(View.GONE);

        params = getIntent().getStringExtra("params");
        reportId = getIntent().getStringExtra("reportId");
        loadPrice();

        // The loan button is likewise disabled after binding and greyed with 0xff666666.
        // loadLoanCity re-enables it and darkens the text to 0xff333333 only when the report's
        // city is in the loan-city list.
        tvLoan.setClickable(false);
        tvLoan.setTextColor(0xff666666);

    }
/**
 * Share fields copied from the report. They stay null until a successful load, and hasShareUrl
 * checks shareUrl to decide whether the share button stays visible.
 */
private String shareUrl,shareTitle,shareImg,shareText;
    private void loadPrice() {
        String path;
        HashMap<String, String> map = new HashMap<>();
        // params is checked first, so a caller passing both gets the JSON-based evaluation. With
        // neither valid, the activity closes without a request and without setting a result.
        if (CarloanUtils.isValidText(params)) {
            map.put("params", params);
            path = "util/eval_authorized/generateBaseEvalPriceByJson";
        } else if (CarloanUtils.isValidText(reportId)) {
            map.put("reportId", reportId);
            path = "util/eval_authorized/generateBaseEvalPriceByReportId";
        } else {
            finish();
            return;
        }
        // Network work runs on the io scheduler and callbacks run on the main thread, because
        // handleResponse updates views.
        netHintView.showLoading();
        ApiClient.postObject(true, ApiClient.MODE_MERCHANT, path, map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object data) {
                        // The untyped Subscriber hands over Object, and the reply is treated as a
                        // Gson JsonObject carrying status, data and msg.
                        handleResponse((JsonObject) data);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request replaces the loading state with the bad-network view,
                        // from which the reload button retries.
                        netHintView.showBadNetwork();
                    }

                    public void handleResponse(JsonObject element){
                        // The hint view is hidden before status is checked, so a false status
                        // leaves only the msg text shown to the user.
                        netHintView.setVisibility(View.GONE);
                        if (element.get("status").getAsBoolean()) {
                            priceInfo = new Gson().fromJson(element.getAsJsonObject("data"), MakePriceInfo.class);
                            // Gson yields null for an absent or JSON-null data member; in that
                            // case the screen stays hidden and the buttons stay disabled.
                            if (priceInfo != null) {
                                setButtonsClickable(true);
                                container.setVisibility(View.VISIBLE);
                                setupViewPager();
                                // Started only after priceInfo is assigned, because its response
                                // handler reads the report's city name.
                                loadLoanCity();

                                shareUrl = priceInfo.getShare_url();
                                shareTitle = priceInfo.getShare_title();
                                shareImg = priceInfo.getShare_img();
                                shareText = priceInfo.getShare_text();

                                // Without a valid share URL the share button is hidden, so icon2
                                // cannot open a share window with no link.
                                if (!hasShareUrl()){
                                    mShare.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            showMessage(element.get("msg").getAsString());
                        }

                    }
                });
    }

    /**
     * Builds the adapter over the fragments and titles lists and links the tabs to the pager. Both
     * lists must be filled in the same order, because getItem and getPageTitle use the same index.
     */
    private void setupViewPager() {

        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        titles.add("车辆定价");
        titles.add("车辆配置");

        // One Bundle carries the report to both fragments under the key info; putSerializable
        // requires MakePriceInfo to be Serializable.
        Bundle data = new Bundle();
        data.putSerializable("info", priceInfo);

        priceFragment = new AccuratePriceFragment();
        priceFragment.setArguments(data);
        fragments.add(priceFragment);

        configFragment = new ModelConfigWebFragment();
        configFragment.setArguments(data);
        fragments.add(configFragment);

        viewpager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        tablayout.setupWithViewPager(viewpager);
    }


    @Override
    public void onBackPressed() {
        // A result is set only when a report has loaded; otherwise the activity finishes with the
        // default canceled result. Prices and time become strings by concatenation, so a null
        // getter value arrives as the text null. position echoes the caller's extra, or -1 if it
        // is absent.
        if (priceInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("b2c", priceInfo.getB2c_price() + "");
            intent.putExtra("c2b", priceInfo.getC2b_price() + "");
            intent.putExtra("time", priceInfo.getReport_time() + "");
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    @OnClick({R.id.icon1, R.id.icon2, R.id.reload, R.id.tv_search_car, R.id.tv_loan, R.id.tv_sell_car})
    public void onClick(View v){
        // Every bound button lands here and is told apart by its id; the sell, search and loan
        // cases dereference priceInfo.
        switch (v.getId()){
            case R.id.icon1:
                onBackPressed();
                break;
            case R.id.icon2:
                ShareUtil.showShareWindow(this, shareUrl, shareTitle, shareImg, shareText);
                break;
            case R.id.reload:
                // A retry repeats both requests.
                loadPrice();
                loadLoanCity();
                break;
            case R.id.tv_sell_car:
                SellCarInfo sellCarInfo = new SellCarInfo();

                // Integer.parseInt throws NumberFormatException if any of these report strings is
                // null or not a whole number.
                sellCarInfo.setBrandId(Integer.parseInt(priceInfo.getModelInfo().getBid()));
                sellCarInfo.setCityId(Integer.parseInt(priceInfo.getCity()));
                sellCarInfo.setCityName(priceInfo.getCity_name());
                sellCarInfo.setMileAge(priceInfo.getMile());
                sellCarInfo.setModelName(priceInfo.getModelInfo().getName());
                sellCarInfo.setModelId(Integer.parseInt(priceInfo.getModelInfo().getId()));
                // regDate joins year and month with a dash and no padding; for example, year 2016
                // and month 3 give 2016-3.
                sellCarInfo.setRegDate(priceInfo.getReg_year() + "-" + priceInfo.getReg_month());
                sellCarInfo.setSeriesId(Integer.parseInt(priceInfo.getModelInfo().getSid()));
                sellCarInfo.setMinRegYear(Integer.parseInt(priceInfo.getModelInfo().getMin_reg_year()));
                sellCarInfo.setMaxRegYear(Integer.parseInt(priceInfo.getModelInfo().getMax_reg_year()));

                Intent sellCarIntent = new Intent();
                sellCarIntent.putExtra("sellCarInfo", sellCarInfo);
                sellCarIntent.putExtra("eval",true);
                sellCarIntent.setClass(this, SellCarActivity.class);
                CarLoanEventTracker.getInstance().trackSellCarWantPage("精准定价报告页");
                MobclickAgent.onEvent(this,"dingjia_sellcar");
                startActivity(sellCarIntent);

                break;
            case R.id.tv_search_car:

                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(priceInfo.getModelInfo().getBid());
                subscribeInfo.setSeriesId(priceInfo.getModelInfo().getSid());
                subscribeInfo.setBrandName(priceInfo.getModelInfo().getBrand_name());
                subscribeInfo.setSeriesName(priceInfo.getModelInfo().getSname());
                subscribeInfo.setProvId(priceInfo.getProv());
                subscribeInfo.setCityId(priceInfo.getCity());

                Intent intent = new Intent(this, FilterCarListActivity.class);
                intent.putExtra("subscribeInfo", subscribeInfo);
                intent.putExtra("flag", "accurateResult");

                // Records the marker accurateResult under the key To_FilterCarList_Activity
                // through the inherited dataLoader before opening the list.
                dataLoader.save(this, "To_FilterCarList_Activity", "accurateResult");
                intent.putExtra("last_class_name", "AssessResultActivity");

                MobclickAgent.onEvent(this,"dingjia_buycar");
                startActivity(intent);
                break;

            case R.id.tv_loan:

                MobclickAgent.onEvent(this, "djreport_diya");
                CarLoanEventTracker.getInstance().trackOwnerLoanPageEntry("估值页面");
                Intent intentLoan = new Intent();
                intentLoan.setClass(this, CarUserLoanActivity.class);
                // Passes the report's city name, which loadLoanCity matched against the loan-city
                // list before this button became clickable.
                intentLoan.putExtra("cityName", priceInfo.getCity_name());
                intentLoan.putExtra("source","android_eval");
                intentLoan.putExtra("last_class_name", "AssessResultActivity");
                startActivity(intentLoan);
                break;
        }
    }

    /**
     * Tests whether a share url is present.
     */
    public boolean hasShareUrl(){
        return CarloanUtils.isValidText(shareUrl);
    }

    /**
     * Only sell and search are toggled here; the loan button's state is set by onCreate and
     * loadLoanCity.
     */
    private void setButtonsClickable(boolean clickable) {
        tvSearchCar.setClickable(clickable);
        tvSellCar.setClickable(clickable);
    }


    private void loadLoanCity() {
        // Unlike loadPrice, this request sends no parameters and shows no loading view; failures
        // are only logged and leave the loan button disabled.
        ApiClient.getObject(false, ApiClient.MODE_APP, "api/lib/util/city/list_loan_city", new HashMap<String, String>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResponse((JsonObject) data);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleResponse(JsonObject response) {
                        if (response != null) {

                            try {
                                // The Gson tree is re-serialised into an org.json object because
                                // DataUtil.convertLimitCityInfo takes a JSONObject.
                                JSONObject jsonObject = new JSONObject(response.toString());

                                List<CityInfo> cityInfos = DataUtil.convertLimitCityInfo(jsonObject);
                                // priceInfo is read inside the try, so if no report has loaded the
                                // exception ends in the catch below and the button is left
                                // unchanged.
                                String cityName = priceInfo.getCity_name();

                                if (cityInfos != null && CarloanUtils.isValidText(cityName)) {


                                    for (CityInfo info : cityInfos) {
                                        // City names must match exactly, including case; the first
                                        // match enables the button and stops the loop.
                                        if (info.getCityName().equals(cityName)) {
                                            tvLoan.setClickable(true);
                                            tvLoan.setTextColor(0xff333333);
                                            break;
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


}
