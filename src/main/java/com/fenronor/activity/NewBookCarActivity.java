/*
 * Runs a car-filter screen that works either as an advanced search form (modes 1 and 3) or as a
 * new-subscription form (mode 2), chosen by the bookCarActivityType extra. On creation it restores
 * earlier filter values from an intent map or a saved map. It then fetches colours, series levels
 * and source platforms together and rebuilds the platform grid from the result. Each filter row
 * opens a picker under its own request code, onActivityResult writes the chosen label back into
 * that row's TextView, and updateCount then asks the server how many cars match. The TextViews
 * themselves hold the filter state: getParamValue turns their labels back into codes for the count
 * query, the search result intent and the subscription request.
 */
package com.fenronor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.NetHintView;
import com.fenronor.component.NoScrollGridView;
import com.fenronor.data.Data;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.ProvinceInfo;
import com.fenronor.data.TwoInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Members used here but not declared in this class, such as dataLoader, showMessage, isLoggedIn
 * and requireLoginWithCode, come from BaseActivity or its ancestors.
 */
public class NewBookCarActivity extends BaseActivity {
    // Car info views
    @BindView(R.id.adv_car)
    TextView advCar;
    @BindView(R.id.lin_car)
    LinearLayout linCar;
    @BindView(R.id.car_level)
    TextView carLevel;
    @BindView(R.id.lin_car_level)
    LinearLayout linCarLevel;
    @BindView(R.id.car_price)
    TextView carPrice;
    @BindView(R.id.lin_car_price)
    LinearLayout linCarPrice;
    @BindView(R.id.car_mile)
    TextView carMile;
    @BindView(R.id.lin_car_mile)
    LinearLayout linCarMile;
    @BindView(R.id.car_color)
    TextView carColor;
    @BindView(R.id.lin_car_color)
    LinearLayout linCarColor;
    @BindView(R.id.car_out)
    TextView carOut;
    @BindView(R.id.lin_car_out)
    LinearLayout linCarOut;
    @BindView(R.id.car_year)
    TextView carYear;
    @BindView(R.id.lin_car_year)
    LinearLayout linCarYear;
    @BindView(R.id.car_standard)
    TextView carStandard;
    @BindView(R.id.lin_car_standard)
    LinearLayout linCarStandard;
    @BindView(R.id.car_engine)
    TextView carEngine;
    @BindView(R.id.lin_car_engine)
    LinearLayout linCarEngine;
    @BindView(R.id.car_seller)
    TextView carSeller;
    @BindView(R.id.lin_car_seller)
    LinearLayout linCarSeller;
    @BindView(R.id.car_speed)
    TextView carSpeed;
    @BindView(R.id.lin_car_speed)
    LinearLayout linCarSpeed;
    @BindView(R.id.car_oil)
    TextView carOil;
    @BindView(R.id.lin_car_oil)
    LinearLayout linCarOil;
    @BindView(R.id.car_made)
    TextView carMade;
    @BindView(R.id.lin_car_made)
    LinearLayout linCarMade;
    @BindView(R.id.adv_city)
    TextView advCity;
    @BindView(R.id.lin_city)
    LinearLayout linCity;
    /**
     * Holds the expand/collapse label of the platform grid, switched between 收起 and 全部, not a
     * platform name; submitSubscription passes this label to trackSubscribeDetail.
     */
    @BindView(R.id.car_source)
    TextView carSource;

    // Title bar
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon1)
    ImageButton icon1;
    /**
     * Works as the reset button: onClick resets filters only in modes 1 and 3, and initViews hides
     * it in mode 2.
     */
    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.icon3)
    TextView icon3;
    @BindView(R.id.share)
    ImageButton share;
    @BindView(R.id.icon4)
    TextView icon4;

    // Advanced search views
    @BindView(R.id.ll_advance_search)
    LinearLayout llAdvanceSearch;
    /**
     * Shows the live match count that updateCount writes; when clickable, a tap summarises the
     * filters for analytics and returns them to the caller through finishWithResult.
     */
    @BindView(R.id.tv_yes)
    TextView tvYes;
    @BindView(R.id.text_submit)
    TextView textSubmit;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.rl_subscribe)
    RelativeLayout rlSubscribe;
    @BindView(R.id.ng_source)
    NoScrollGridView ngSource;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.ll_up_down)
    LinearLayout llUpDown;
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.bookCarHeader)
    LinearLayout bookCarHeader;

    // Activity type
    private int activityType;
    /**
     * True while the platform grid shows only its first nine entries; expandSources and
     * collapseSources flip it, and the load callback recomputes it from which platforms are
     * checked.
     */
    private boolean sourceCollapsed = true;

    // Selected states
    private TwoInfo carSourceInfo;
    /**
     * Chosen level as name (main) and code (attach); null means no level filter, and getParamValue
     * replaces null with a default built from R.string.no_level_limit with an empty code.
     */
    private TwoInfo levelInfo;

    // Adapters
    private AbstractListAdapter<TwoInfo> sourceAdapter;

    // Data lists
    private List<TwoInfo> allSources = new ArrayList<>();
    /**
     * Backing list of the grid adapter: either all of allSources or its first nine entries. addAll
     * copies references, so index i in both lists is the same TwoInfo object, and the item click
     * handler relies on matching positions.
     */
    private List<TwoInfo> displaySources = new ArrayList<>();

    // Selected car brand/series/model IDs
    private int brandId;
    /**
     * Car selection ids, where 0 means no limit at that level; updateCarName shows the most
     * specific non-zero one, and onActivityResult maps a -1 from the car selector to 0.
     */
    private int seriesId;
    private int modelId;

    // Names for display and restored filter values
    private String brandName;
    private String seriesName;
    private String modelName;
    /**
     * Codes restored by fillFromMap that are used only after the network load: level by
     * parseSeriesLevels, carSourceCode by parseSources, and selectedColor by the load callback in
     * loadData.
     */
    private String level;
    private String carSourceCode;
    private String selectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_book_car);
        // Binding has to happen before initViews and loadData, because both write to the bound
        // views straight away.
        ButterKnife.bind(this);
        initViews();
        // Passing false makes loadData restore saved or passed-in filters before it fetches the
        // option lists.
        loadData(false);
    }

    private void initViews() {
        // An unknown or missing type gives 0, which matches no case below and leaves the layout's
        // own visibility settings in place.
        activityType = getIntent().getIntExtra("bookCarActivityType", 0);

        switch (activityType) {
            case 2: // Subscription mode
                // Subscription mode shows a full-width submit button and the subscribe block, and
                // hides the phone field, the reset button and the advanced search block.
                title.setText(R.string.new_subscription);
                textSubmit.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                textSubmit.setText("立即订阅");
                textSubmit.setBackgroundColor(0xFFFF6600);
                textSubmit.setVisibility(View.VISIBLE);
                phone.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
                rlSubscribe.setVisibility(View.VISIBLE);
                llAdvanceSearch.setVisibility(View.GONE);
                break;
            case 1: // Advanced search mode
            case 3: // Advanced search mode 2
                // Both search modes hide the submit button and phone field as INVISIBLE, so they
                // keep their layout space, and show the advanced search block with its count
                // button.
                title.setText("高级筛选");
                textSubmit.setVisibility(View.INVISIBLE);
                phone.setVisibility(View.INVISIBLE);
                rlSubscribe.setVisibility(View.GONE);
                llAdvanceSearch.setVisibility(View.VISIBLE);
                break;
        }

        // Setup platform adapter
        sourceAdapter = new AbstractListAdapter<TwoInfo>(getApplicationContext(), displaySources, R.layout.item_new_book_car_source) {
            @Override
            public void bindItemView(ListHolder holder, TwoInfo item) {
                ImageView ivChecked = (ImageView) holder.findView(R.id.iv_checked);
                TextView tvContent = (TextView) holder.findView(R.id.tv_content);
                // Selection is stored as the string check or no_check in each TwoInfo's other
                // field; any value other than check draws the unchecked style.
                if ("check".equals(item.getOther())) {
                    ivChecked.setVisibility(View.VISIBLE);
                    tvContent.setTextColor(NewBookCarActivity.this.getResources().getColor(R.color.orange));
                    tvContent.setBackgroundResource(R.drawable.item_car_book_source_checked);
                } else {
                    ivChecked.setVisibility(View.GONE);
                    tvContent.setTextColor(NewBookCarActivity.this.getResources().getColor(R.color.text2));
                    tvContent.setBackgroundResource(R.drawable.item_car_book_source_defalt);
                }
                tvContent.setText(item.getMain());
            }
        };
        ngSource.setAdapter(sourceAdapter);

        ngSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 is always 不限平台. Tapping a checked specific platform unchecks it, and if
                // CarloanUtils.isValidText then rejects the joined codes of what is still checked,
                // entry 0 is checked again so some choice remains; tapping an already checked
                // entry 0 changes nothing.
                if ("check".equals(displaySources.get(position).getOther())) {
                    if (!"不限平台".equals(displaySources.get(position).getMain())) {
                        displaySources.get(position).setOther("no_check");
                        allSources.get(position).setOther("no_check");
                        if (!CarloanUtils.isValidText(getSelectedSource().getAttach())) {
                            displaySources.get(0).setOther("check");
                            allSources.get(0).setOther("check");
                        }
                    }
                } else {
                    // Tapping an unchecked entry checks it; checking a specific platform clears
                    // entry 0, while checking entry 0 clears every other entry.
                    displaySources.get(position).setOther("check");
                    allSources.get(position).setOther("check");
                    if (!"不限平台".equals(displaySources.get(position).getMain())) {
                        displaySources.get(0).setOther("no_check");
                        allSources.get(0).setOther("no_check");
                        boolean hasUnchecked = false;
                        // The scan starts at 1 to skip entry 0. Example with platforms A, B and C
                        // at indices 1 to 3: if A and B are checked and C is tapped, no entry is
                        // left unchecked, so the selection falls back to only 不限平台.
                        for (int i = 1; i < allSources.size(); i++) {
                            if ("no_check".equals(allSources.get(i).getOther())) {
                                hasUnchecked = true;
                                break;
                            }
                        }
                        // Every platform checked: fall back to "no platform limit"
                        if (!hasUnchecked) {
                            displaySources.get(0).setOther("check");
                            allSources.get(0).setOther("check");
                            for (int i = 1; i < displaySources.size(); i++) {
                                displaySources.get(i).setOther("no_check");
                            }
                            for (int i = 1; i < allSources.size(); i++) {
                                allSources.get(i).setOther("no_check");
                            }
                        }
                    } else {
                        for (int i = 1; i < displaySources.size(); i++) {
                            displaySources.get(i).setOther("no_check");
                        }
                        for (int i = 1; i < allSources.size(); i++) {
                            allSources.get(i).setOther("no_check");
                        }
                    }
                }
                // After redrawing, carSourceInfo is rebuilt from allSources so getParamValue for
                // carSource and the count request below see the new selection.
                sourceAdapter.notifyDataSetChanged();
                carSourceInfo = getSelectedSource();
                updateCount();
            }
        });
    }

    @Override
    @OnClick({2131689902, 2131689904, 2131689747, 2131689743, 2131689752, 2131689745, 2131689754, 2131689750,
            2131689953, 2131689949, 2131689726, 2131689764, 2131689758, 2131689955, 2131689760, 2131689762, 2131689756,
            2131689958, 2131689960, 2131689961, 2131690084, 2131690082})
    public void onClick(View view) {
        // Shared by the picker branches as the current selection handed to the picker: main is the
        // shown label and attach is its code from CarloanUtils.getCodeForValue.
        TwoInfo info = new TwoInfo();
        switch (view.getId()) {
            case R.id.lin_car_color:
                String color = carColor.getText().toString();
                Intent intentColor = new Intent(NewBookCarActivity.this, CarColorSelectActivity.class);
                // The colour picker receives only the current label text and returns the new text
                // under the colors extra for request code 20000.
                intentColor.putExtra("select", color);
                startActivityForResult(intentColor, 20000);
                break;
            case R.id.lin_car:
                Intent intentCar = new Intent(NewBookCarActivity.this, CarSelectorActivity.class);
                // Opens the car selector with a no-limit option; its answer comes back under
                // request code 5000, either as a noLimit label with brand and series ids or as a
                // ModelInfo.
                intentCar.putExtra("enableNoLimit", true);
                intentCar.putExtra("category", "buy");
                intentCar.putExtra("carSelectLevel", 2);
                startActivityForResult(intentCar, 5000);
                break;
            case R.id.lin_car_price:
                String price = carPrice.getText().toString();
                // The generic option picker gets a title, a type key and the current label with
                // its code so it can mark the current choice; every such branch uses its own
                // request code, which onActivityResult maps back to the matching TextView.
                info.setMain(price);
                info.setAttach(CarloanUtils.getCodeForValue("price", price));
                Intent intentPrice = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentPrice.putExtra("title", "选择价格");
                intentPrice.putExtra("type", "price");
                intentPrice.putExtra("select", info);
                startActivityForResult(intentPrice, 17000);
                break;
            case R.id.lin_city:
                Intent intent = new Intent(NewBookCarActivity.this, GetAllCityActivity.class);
                startActivityForResult(intent, 6000);
                break;
            case R.id.lin_car_year:
                String year = carYear.getText().toString();
                info.setMain(year);
                info.setAttach(CarloanUtils.getCodeForValue("year", year));
                Intent intentYear = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentYear.putExtra("title", "选择年限");
                intentYear.putExtra("type", "year");
                intentYear.putExtra("select", info);
                startActivityForResult(intentYear, 19000);
                break;
            case R.id.lin_car_level:
                MobclickAgent.onEvent(this, "screen_carrank");
                Intent intentLevel = new Intent(NewBookCarActivity.this, CarTypeActivity.class);
                // levelInfo may still be null here when no level was ever chosen or restored.
                intentLevel.putExtra("select", levelInfo);
                startActivityForResult(intentLevel, 100);
                break;
            case R.id.lin_car_mile:
                String mile = carMile.getText().toString();
                info.setMain(mile);
                info.setAttach(CarloanUtils.getCodeForValue("mile", mile));
                Intent intentMile = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentMile.putExtra("title", "选择里程");
                intentMile.putExtra("type", "mile");
                intentMile.putExtra("select", info);
                startActivityForResult(intentMile, 18000);
                break;
            case R.id.lin_car_out:
                String liter = carOut.getText().toString();
                info.setMain(liter);
                info.setAttach(CarloanUtils.getCodeForValue("liter", liter));
                Intent intentLiter = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentLiter.putExtra("title", "选择排量");
                intentLiter.putExtra("type", "liter");
                intentLiter.putExtra("select", info);
                startActivityForResult(intentLiter, 10000);
                break;
            case R.id.lin_car_speed:
                String gear = carSpeed.getText().toString();
                info.setMain(gear);
                info.setAttach(CarloanUtils.getCodeForValue("gear", gear));
                Intent intentGear = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentGear.putExtra("title", "选择变速箱");
                intentGear.putExtra("type", "gear");
                intentGear.putExtra("select", info);
                startActivityForResult(intentGear, 11000);
                break;
            case R.id.lin_car_engine:
                String engine = carEngine.getText().toString();
                info.setMain(engine);
                info.setAttach(CarloanUtils.getCodeForValue("engine", engine));
                Intent intentEngine = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentEngine.putExtra("title", "选择发动机");
                intentEngine.putExtra("type", "engine");
                intentEngine.putExtra("select", info);
                startActivityForResult(intentEngine, 12000);
                break;
            case R.id.lin_car_standard:
                String ds = carStandard.getText().toString();
                info.setMain(ds);
                info.setAttach(CarloanUtils.getCodeForValue("ds", ds));
                Intent intentDs = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentDs.putExtra("title", "选择排放标准");
                intentDs.putExtra("type", "ds");
                intentDs.putExtra("select", info);
                startActivityForResult(intentDs, 13000);
                break;
            case R.id.lin_car_made:
                String makerType = carMade.getText().toString();
                info.setMain(makerType);
                info.setAttach(CarloanUtils.getCodeForValue("makerType", makerType));
                Intent intentMaker = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentMaker.putExtra("title", "选择产地");
                intentMaker.putExtra("type", "makerType");
                intentMaker.putExtra("select", info);
                startActivityForResult(intentMaker, 15000);
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.icon2:
                // Reset works only in the search modes: resetFilters restores the defaults, and
                // loadData(true) refetches the lists while skipping the restore from saved maps.
                if (activityType == 1 || activityType == 3) {
                    resetFilters();
                    loadData(true);
                }
                break;
            case R.id.ll_up_down:
                MobclickAgent.onEvent(this, "screen_platform");
                // Toggles between the full platform list and its first nine entries according to
                // the current collapsed flag.
                if (sourceCollapsed) {
                    expandSources();
                } else {
                    collapseSources();
                }
                break;
            case R.id.lin_car_seller:
                MobclickAgent.onEvent(this, "screen_carfrom");
                String sellerType = carSeller.getText().toString();
                info.setMain(sellerType);
                info.setAttach(CarloanUtils.getCodeForValue("sellerType", sellerType));
                Intent intentSeller = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentSeller.putExtra("title", "选择车源类型");
                intentSeller.putExtra("type", "sellerType");
                intentSeller.putExtra("select", info);
                startActivityForResult(intentSeller, 14000);
                break;
            case R.id.lin_car_oil:
                MobclickAgent.onEvent(this, "screen_oil");
                String fuel = carOil.getText().toString();
                info.setMain(fuel);
                info.setAttach(CarloanUtils.getCodeForValue("fuel_type", fuel));
                Intent intentOil = new Intent(NewBookCarActivity.this, BookCarContainsCustomItemActivity.class);
                intentOil.putExtra("title", "选择燃油类型");
                intentOil.putExtra("type", "fuel_type");
                intentOil.putExtra("select", info);
                startActivityForResult(intentOil, 16000);
                break;
            case R.id.tv_yes:
                // Builds a comma-separated summary of every non-default label for analytics,
                // leaving out city and brand. Example: if only level shows A and price shows B,
                // the builder holds A,B, and the trailing comma is trimmed to give A,B.
                StringBuilder condition = new StringBuilder();
                if (!carLevel.getText().toString().equals("不限级别")) {
                    condition.append(carLevel.getText().toString()).append(",");
                }
                if (!carPrice.getText().toString().equals("不限")) {
                    condition.append(carPrice.getText().toString()).append(",");
                }
                if (!carMile.getText().toString().equals("不限")) {
                    condition.append(carMile.getText().toString()).append(",");
                }
                if (!carYear.getText().toString().equals("不限")) {
                    condition.append(carYear.getText().toString()).append(",");
                }
                if (!carColor.getText().toString().equals("不限")) {
                    condition.append(carColor.getText().toString()).append(",");
                }
                if (!carMade.getText().toString().equals("不限")) {
                    condition.append(carMade.getText().toString()).append(",");
                }
                // The platform part reads the checked entries from getSelectedSource instead of a
                // TextView, and is added only when their joined codes pass
                // CarloanUtils.isValidText.
                if (CarloanUtils.isValidText(getSelectedSource().getAttach())) {
                    condition.append(getSelectedSource().getMain()).append(",");
                }
                if (!carSeller.getText().toString().equals("不限")) {
                    condition.append(carSeller.getText().toString()).append(",");
                }
                if (!carSpeed.getText().toString().equals("不限")) {
                    condition.append(carSpeed.getText().toString()).append(",");
                }
                if (!carOil.getText().toString().equals("不限")) {
                    condition.append(carOil.getText().toString()).append(",");
                }
                if (!carEngine.getText().toString().equals("不限")) {
                    condition.append(carEngine.getText().toString()).append(",");
                }
                if (!carOut.getText().toString().equals("不限")) {
                    condition.append(carOut.getText().toString()).append(",");
                }
                if (!carStandard.getText().toString().equals("不限")) {
                    // Emission standard is the last field, so nothing follows it and no comma is
                    // appended.
                    condition.append(carStandard.getText().toString());
                }
                String conditionStr = condition.toString();
                // Removes the comma left by the last non-default field when the emission standard
                // is at its default.
                if (conditionStr.endsWith(",")) {
                    conditionStr = conditionStr.substring(0, conditionStr.length() - 1);
                }
                CarLoanEventTracker.getInstance().trackAdvancedFilterApply(conditionStr);
                switch (activityType) {
                    case 1:
                    case 3:
                        // Platform analytics are recorded only in the search modes, using the
                        // joined names of the checked platforms.
                        CarLoanEventTracker.getInstance().trackAdvancedFilterPlatformSelect(getSelectedSource().getMain());
                        break;
                }
                // Returns the filter codes to the calling screen and closes this one.
                finishWithResult();
                break;
            case R.id.text_submit:
                onSubmit();
                break;
            case R.id.tv_subscribe:
                onSubmit();
                break;
            case R.id.reload:
                loadData(false);
                break;
        }
    }

    private void onSubmit() {
        // Checks run in this order: at least one non-default condition, then network availability,
        // then login; the first check that fails stops the submit.
        int conditionCount = countSelectedConditions();
        if (conditionCount <= 0) {
            new DialogBuilder(this)
                    .setMessage("请添加订阅条件")
                    .setConfirmText("我知道了")
                    .hideCancelButton().build().show();
            return;
        }

        if (!CarloanUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.network_error_new));
            return;
        }

        if (isLoggedIn()) {
            submitSubscription();
        } else {
            // Login is requested with code 1, which onActivityResult handles by submitting the
            // subscription once the result comes back RESULT_OK.
            requireLoginWithCode(1);
            CarLoanEventTracker.getInstance().trackUserLogin("高级筛选订阅车源时登录");
        }
    }

    /**
     * Counts the fields whose label differs from its default text, with city against 全国 and brand
     * against 不限品牌. The platform counts once whenever entry 0 is unchecked, however many specific
     * platforms are checked. Example: a non-全国 city plus a chosen price and two platforms gives 3.
     */
    private int countSelectedConditions() {
        int count = 0;
        if (!advCity.getText().toString().equals("全国")) {
            count++;
        }
        if (!advCar.getText().toString().equals("不限品牌")) {
            count++;
        }
        if (!carLevel.getText().toString().equals("不限级别")) {
            count++;
        }
        if (!carPrice.getText().toString().equals("不限")) {
            count++;
        }
        if (!carMile.getText().toString().equals("不限")) {
            count++;
        }
        if (!carYear.getText().toString().equals("不限")) {
            count++;
        }
        if (!carColor.getText().toString().equals("不限")) {
            count++;
        }
        if (!carMade.getText().toString().equals("不限")) {
            count++;
        }
        // The emptiness check covers the time before the platform list has loaded, when allSources
        // is still empty.
        if (!allSources.isEmpty() && "no_check".equals(allSources.get(0).getOther())) {
            count++;
        }
        if (!carSeller.getText().toString().equals("不限")) {
            count++;
        }
        if (!carSpeed.getText().toString().equals("不限")) {
            count++;
        }
        if (!carOil.getText().toString().equals("不限")) {
            count++;
        }
        if (!carEngine.getText().toString().equals("不限")) {
            count++;
        }
        if (!carOut.getText().toString().equals("不限")) {
            count++;
        }
        if (!carStandard.getText().toString().equals("不限")) {
            count++;
        }
        return count;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled login, so the fields
        // and the count stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Returning from login with request code 1 sends the pending subscription.
                submitSubscription();
                break;
            case 100: // Car level selection
                // The level picker returns a TwoInfo; its name is shown and the whole object is
                // kept so getParamValue can send its code.
                levelInfo = (TwoInfo) data.getSerializableExtra("info");
                if (levelInfo != null) {
                    carLevel.setText(levelInfo.getMain());
                }
                break;
            case 5000: // Car brand/series/model selection
                // Ids are cleared first so that, for example, a model chosen earlier does not
                // survive a later brand-only choice.
                brandId = 0;
                seriesId = 0;
                modelId = 0;
                String noLimit = data.getStringExtra("noLimit");
                // A noLimit extra means the user stopped at brand or series level: its text is
                // shown, the model id stays 0, and a -1 id from the selector is stored as 0.
                if (noLimit != null) {
                    advCar.setText(noLimit);
                    brandId = data.getIntExtra("brandId", 0);
                    if (brandId == -1) brandId = 0;
                    seriesId = data.getIntExtra("seriesId", 0);
                    if (seriesId == -1) seriesId = 0;
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                } else {
                    // Without noLimit a specific model was chosen; its name becomes the shown car
                    // text and its id becomes modelId, next to the brand and series ids.
                    ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                    modelName = modelInfo.getName();
                    modelId = modelInfo.getId();
                    advCar.setText(modelInfo.getName());
                }
                break;
            case 6000: // City selection
                String city = data.getStringExtra("city");
                // A missing city returns at once, so the count refresh at the end of this method
                // is skipped.
                if (city != null) {
                    advCity.setText(city);
                } else {
                    return;
                }
                break;
            case 10000: // Displacement
                TwoInfo liter = (TwoInfo) data.getSerializableExtra("info");
                if (liter != null) {
                    // Like the other option pickers, the label is rebuilt from the returned code
                    // through getMainByCodeKey rather than taken from the picker's own label.
                    carOut.setText(CarloanUtils.getMainByCodeKey("liter", liter.getAttach()));
                }
                break;
            case 11000: // Gearbox
                TwoInfo gear = (TwoInfo) data.getSerializableExtra("info");
                if (gear != null) {
                    carSpeed.setText(CarloanUtils.getMainByCodeKey("gear", gear.getAttach()));
                }
                break;
            case 12000: // Engine
                TwoInfo engine = (TwoInfo) data.getSerializableExtra("info");
                if (engine != null) {
                    carEngine.setText(CarloanUtils.getMainByCodeKey("engine", engine.getAttach()));
                }
                break;
            case 13000: // Emission standard
                TwoInfo ds = (TwoInfo) data.getSerializableExtra("info");
                if (ds != null) {
                    carStandard.setText(CarloanUtils.getMainByCodeKey("ds", ds.getAttach()));
                }
                break;
            case 14000: // Seller type
                TwoInfo sellerType = (TwoInfo) data.getSerializableExtra("info");
                if (sellerType != null) {
                    carSeller.setText(CarloanUtils.getMainByCodeKey("sellerType", sellerType.getAttach()));
                }
                break;
            case 15000: // Maker type
                TwoInfo makerType = (TwoInfo) data.getSerializableExtra("info");
                if (makerType != null) {
                    carMade.setText(CarloanUtils.getMainByCodeKey("makerType", makerType.getAttach()));
                }
                break;
            case 16000: // Fuel type
                TwoInfo fuelType = (TwoInfo) data.getSerializableExtra("info");
                if (fuelType != null) {
                    carOil.setText(CarloanUtils.getMainByCodeKey("fuel_type", fuelType.getAttach()));
                }
                break;
            case 17000: // Price
                TwoInfo priceCode = (TwoInfo) data.getSerializableExtra("info");
                if (priceCode != null) {
                    carPrice.setText(CarloanUtils.getMainByCodeKey("price", priceCode.getAttach()));
                }
                break;
            case 18000: // Mileage
                TwoInfo mileCode = (TwoInfo) data.getSerializableExtra("info");
                if (mileCode != null) {
                    carMile.setText(CarloanUtils.getMainByCodeKey("mile", mileCode.getAttach()));
                }
                break;
            case 19000: // Year
                TwoInfo yearCode = (TwoInfo) data.getSerializableExtra("info");
                if (yearCode != null) {
                    carYear.setText(CarloanUtils.getMainByCodeKey("year", yearCode.getAttach()));
                }
                break;
            case 20000: // Color
                String colors = data.getStringExtra("colors");
                // A blank colour result keeps the old label.
                if (!CarloanUtils.isBlank(colors)) {
                    carColor.setText(colors);
                }
                break;
        }
        // Each handled request refreshes the match count; updateCount does nothing in subscription
        // mode.
        updateCount();
    }

    /**
     * Turns a filter key, compared ignoring case, into the value the server receives. Most keys
     * map their TextView label back to a code through CarloanUtils.getCodeForValue; level and
     * carSource read the stored TwoInfo, and an unknown key returns an empty string.
     */
    private String getParamValue(String key) {
        String value = "";
        if (key.equalsIgnoreCase("sellerType")) {
            value = CarloanUtils.getCodeForValue("sellerType", carSeller.getText().toString());
        } else if (key.equalsIgnoreCase("level")) {
            // Side effect: a null levelInfo is replaced by a stored default, so later calls and
            // the level picker see a non-null selection.
            if (levelInfo == null) {
                levelInfo = new TwoInfo();
                levelInfo.setMain(getResources().getString(R.string.no_level_limit));
                levelInfo.setAttach("");
            }
            value = levelInfo.getAttach();
        } else if (key.equalsIgnoreCase("carSource")) {
            // A null carSourceInfo likewise becomes a stored 不限平台 default with an empty code.
            if (carSourceInfo == null) {
                carSourceInfo = new TwoInfo();
                carSourceInfo.setMain("不限平台");
                carSourceInfo.setAttach("");
            }
            value = carSourceInfo.getAttach();
        } else if (key.equalsIgnoreCase("color")) {
            // Colour is sent as its label text rather than a code, with 不限 turned into an empty
            // string.
            value = carColor.getText().toString();
            if (value.equalsIgnoreCase("不限")) {
                value = "";
            }
        } else if (key.equalsIgnoreCase("makerType")) {
            value = CarloanUtils.getCodeForValue("makerType", carMade.getText().toString());
        } else if (key.equalsIgnoreCase("engine")) {
            value = CarloanUtils.getCodeForValue("engine", carEngine.getText().toString());
        } else if (key.equalsIgnoreCase("gear")) {
            value = CarloanUtils.getCodeForValue("gear", carSpeed.getText().toString());
        } else if (key.equalsIgnoreCase("mile")) {
            value = CarloanUtils.getCodeForValue("mile", carMile.getText().toString());
        } else if (key.equalsIgnoreCase("year")) {
            value = CarloanUtils.getCodeForValue("year", carYear.getText().toString());
        } else if (key.equalsIgnoreCase("price")) {
            value = CarloanUtils.getCodeForValue("price", carPrice.getText().toString());
        } else if (key.equalsIgnoreCase("liter")) {
            value = CarloanUtils.getCodeForValue("liter", carOut.getText().toString());
        } else if (key.equalsIgnoreCase("ds")) {
            value = CarloanUtils.getCodeForValue("ds", carStandard.getText().toString());
        } else if (key.equalsIgnoreCase("fuel_type")) {
            value = CarloanUtils.getCodeForValue("fuel_type", carOil.getText().toString());
        }
        return value;
    }

    /**
     * Restores filter state from a saved or passed-in map. Ids and names are set first so
     * updateCarName can show the most specific car name. Level, platform and colour codes are only
     * stored here, because their option lists arrive later from the network.
     */
    private void fillFromMap(HashMap<String, String> paraMap) {
        String carName = paraMap.get("carName");
        if (CarloanUtils.isValidText(carName)) {
            advCar.setText(carName);
        }

        // parseIntSafe is used because these entries may be absent from the map, for example in
        // the empty map that loadData builds when nothing was saved.
        brandId = CarloanUtils.parseIntSafe(paraMap.get("brand"));
        seriesId = CarloanUtils.parseIntSafe(paraMap.get("series"));
        modelId = CarloanUtils.parseIntSafe(paraMap.get("model"));
        brandName = paraMap.get("brandName");
        seriesName = paraMap.get("series_name");
        modelName = paraMap.get("modelName");
        level = paraMap.get("level");
        // A missing level key clears the selection and shows the default label; a present key is
        // matched later by parseSeriesLevels.
        if (level == null) {
            levelInfo = null;
            carLevel.setText(getResources().getString(R.string.no_level_limit));
        }
        carSourceCode = paraMap.get("carSource");
        selectedColor = paraMap.get("color");
        // A missing colour key shows the no-limit label; a present value is written to the view by
        // the load callback.
        if (selectedColor == null) {
            carColor.setText(getResources().getString(R.string.no_limit));
        }

        updateCarName();

        // The keys below each have their own guard: engine, seller type and gear only need to be
        // non-blank; maker type, mileage, year and price must pass isValidText and not be 0;
        // displacement must be non-null and not 0; emission standard and fuel type must be
        // non-null and non-empty. A value that fails its guard leaves the label as it is.
        String engine = paraMap.get("engine");
        if (!CarloanUtils.isBlank(engine)) {
            carEngine.setText(CarloanUtils.getMainByCodeKey("engine", engine));
        }
        String sellerType = paraMap.get("sellerType");
        if (!CarloanUtils.isBlank(sellerType)) {
            carSeller.setText(CarloanUtils.getMainByCodeKey("sellerType", sellerType));
        }
        String gear = paraMap.get("gear");
        if (!CarloanUtils.isBlank(gear)) {
            carSpeed.setText(CarloanUtils.getMainByCodeKey("gear", gear));
        }
        String makerType = paraMap.get("makerType");
        if (CarloanUtils.isValidText(makerType) && !makerType.equals("0")) {
            carMade.setText(CarloanUtils.getMainByCodeKey("makerType", makerType));
        }
        String mile = paraMap.get("mile");
        if (CarloanUtils.isValidText(mile) && !mile.equals("0")) {
            carMile.setText(CarloanUtils.getMainByCodeKey("mile", mile));
        }
        String year = paraMap.get("year");
        if (CarloanUtils.isValidText(year) && !year.equals("0")) {
            carYear.setText(CarloanUtils.getMainByCodeKey("year", year));
        }
        String price = paraMap.get("price");
        if (CarloanUtils.isValidText(price) && !price.equals("0")) {
            carPrice.setText(CarloanUtils.getMainByCodeKey("price", price));
        }
        String liter = paraMap.get("liter");
        if (liter != null && !liter.equals("0")) {
            carOut.setText(CarloanUtils.getMainByCodeKey("liter", liter));
        }
        String ds = paraMap.get("ds");
        if (ds != null && !ds.equals("")) {
            carStandard.setText(CarloanUtils.getMainByCodeKey("ds", ds));
        }
        String fuelType = paraMap.get("fuel_type");
        if (fuelType != null && !fuelType.equals("")) {
            carOil.setText(CarloanUtils.getMainByCodeKey("fuel_type", fuelType));
        }
    }

    /**
     * Each of the three option requests below sends an empty parameter map; loadData zips them, so
     * the lists are built only after all three have answered.
     */
    private rx.Observable<com.google.gson.JsonArray> getSeriesLevelRequest() {
        HashMap<String, String> para = new HashMap<>();
        return ApiClient.getArray(true, ApiClient.MODE_APP, "util/series/all_series_level", para);
    }

    private rx.Observable<com.google.gson.JsonArray> getColorRequest() {
        HashMap<String, String> para = new HashMap<>();
        return ApiClient.postArray(true, ApiClient.MODE_APP, "util/car/car_color", para);
    }

    private rx.Observable<com.google.gson.JsonArray> getSourceRequest() {
        HashMap<String, String> para = new HashMap<>();
        return ApiClient.postArray(true, ApiClient.MODE_APP, "util/car/car_source", para);
    }

    /**
     * Builds a temporary level list, with 不限级别 at index 0, only to find the entry whose code
     * equals the restored level and store it in levelInfo. Example: level 5 selects the entry
     * whose id is 5. The list itself is then dropped and the raw array is cached.
     */
    private void parseSeriesLevels(com.google.gson.JsonArray levels) {
        List<TwoInfo> tmpLevels = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            TwoInfo info = new TwoInfo();
            com.google.gson.JsonObject levelEle = levels.get(i).getAsJsonObject();
            info.setMain(levelEle.get("name").getAsString());
            info.setAttach(levelEle.get("id").getAsString());
            info.setOther("no_check");
            tmpLevels.add(info);
        }

        TwoInfo noLimit = new TwoInfo();
        noLimit.setMain("不限级别");
        noLimit.setAttach("");
        tmpLevels.add(0, noLimit);

        for (TwoInfo info : tmpLevels) {
            // The isValidText guard means an unset level matches nothing and leaves levelInfo as
            // it was.
            if (CarloanUtils.isValidText(level) && level.equals(info.getAttach())) {
                levelInfo = info;
                break;
            }
        }
        ApiClient.cacheArray("util/series/all_series_level", levels);
    }

    private void cacheColors(com.google.gson.JsonArray colors) {
        ApiClient.cacheArray("util/car/car_color", colors);
    }

    /**
     * Rebuilds allSources from the server list. When carSourceCode is set, only entries whose code
     * appears in its comma-separated list are checked and 不限平台 is unchecked; otherwise only 不限平台
     * is checked. Example: codes 3,7 check the two entries whose car_source is 3 or 7.
     */
    private void parseSources(com.google.gson.JsonArray sources) {
        allSources.clear();
        for (int i = 0; i < sources.size(); i++) {
            TwoInfo info = new TwoInfo();
            com.google.gson.JsonObject sourceEle = sources.get(i).getAsJsonObject();
            info.setMain(sourceEle.get("source_name").getAsString());
            info.setAttach(sourceEle.get("car_source").getAsString());
            info.setOther("no_check");
            allSources.add(info);
        }

        TwoInfo noLimit = new TwoInfo();
        noLimit.setMain("不限平台");
        noLimit.setAttach("");

        if (CarloanUtils.isValidText(carSourceCode)) {
            String[] ids = carSourceCode.split(",");
            noLimit.setOther("no_check");
            for (TwoInfo info : allSources) {
                info.setOther("no_check");
                for (String id : ids) {
                    if (info.getAttach().equals(id)) {
                        info.setOther("check");
                    }
                }
            }
        } else {
            noLimit.setOther("check");
            for (TwoInfo info : allSources) {
                info.setOther("no_check");
            }
        }
        // Entry 0 is inserted after the marking loop, so the rest of the code can always treat
        // index 0 as 不限平台.
        allSources.add(0, noLimit);

        // Builds the joined names of the restored platforms in list order, trimming the last
        // comma, so carSourceInfo matches what the grid shows as checked.
        StringBuilder mainStr = new StringBuilder("");
        if (CarloanUtils.isValidText(carSourceCode)) {
            String[] ids = carSourceCode.split(",");
            for (TwoInfo info : allSources) {
                for (int j = 0; j < ids.length; j++) {
                    if (info.getAttach().equals(ids[j])) {
                        mainStr.append(info.getMain()).append(",");
                    }
                }
            }
            if (mainStr.length() > 0) {
                mainStr.deleteCharAt(mainStr.length() - 1);
            }
        } else {
            // With no restored code the field is set to an empty string and the display name
            // becomes 不限平台.
            carSourceCode = "";
            mainStr.append("不限平台");
        }

        carSourceInfo = new TwoInfo();
        carSourceInfo.setMain(mainStr.toString());
        carSourceInfo.setAttach(carSourceCode);
        ApiClient.cacheArray("util/car/car_source", sources);
    }

    /**
     * Joins the names and codes of every checked entry in list order. Example: checked entries X
     * with code 3 and Y with code 7 give main X,Y and attach 3,7. When only 不限平台 is checked, the
     * code part is forced to an empty string.
     */
    private TwoInfo getSelectedSource() {
        TwoInfo info = new TwoInfo();
        StringBuilder mainStr = new StringBuilder("");
        StringBuilder attachStr = new StringBuilder("");
        for (TwoInfo item : allSources) {
            if ("check".equals(item.getOther())) {
                mainStr.append(item.getMain()).append(",");
                attachStr.append(item.getAttach()).append(",");
            }
        }
        if (mainStr.length() > 0) {
            mainStr.deleteCharAt(mainStr.length() - 1);
            attachStr.deleteCharAt(attachStr.length() - 1);
        }
        if ("不限平台".equals(mainStr.toString())) {
            attachStr = new StringBuilder("");
        }
        info.setMain(mainStr.toString());
        info.setAttach(attachStr.toString());
        return info;
    }

    /**
     * Shows every platform in the grid and flips the arrow and label; only expanding is reported
     * to analytics, with event names that depend on the mode.
     */
    public void expandSources() {
        displaySources.clear();
        displaySources.addAll(allSources);
        sourceAdapter.notifyDataSetChanged();
        carSource.setText("收起");
        ivArrow.setBackgroundResource(R.drawable.icon_up_shaixuan);
        sourceCollapsed = false;
        switch (activityType) {
            case 1:
            case 3:
                MobclickAgent.onEvent(this, "filter_source_platform_ expand");
                CarLoanEventTracker.getInstance().trackSourcePlatformExpandAll("高级筛选");
                break;
            case 2:
                MobclickAgent.onEvent(this, "subscription_source_platform_ expand");
                CarLoanEventTracker.getInstance().trackSourcePlatformExpandAll("订阅");
                break;
        }
    }

    public void collapseSources() {
        displaySources.clear();
        // Collapsing keeps the first nine entries, which always include 不限平台 at index 0.
        displaySources.addAll(allSources.subList(0, 9));
        sourceAdapter.notifyDataSetChanged();
        carSource.setText("全部");
        ivArrow.setBackgroundResource(R.drawable.icon_down_shaixuan);
        sourceCollapsed = true;
    }

    /**
     * Returns every filter to the caller as strings, with ids as decimal text so that no limit
     * becomes 0. In mode 1 the chosen city is also saved under CarFragmentCity.
     */
    private void finishWithResult() {
        if (activityType == 1) {
            dataLoader.saveCity("CarFragmentCity", advCity.getText().toString());
        }
        Intent intent = new Intent();
        // The city label is resolved to a TwoInfo whose main is the province id and whose attach
        // is the city id; the same split is used for the count and subscription requests.
        TwoInfo info = Data.getCityAndProvId(advCity.getText().toString());
        intent.putExtra("city", info.getAttach());
        intent.putExtra("prov", info.getMain());
        intent.putExtra("model", modelId + "");
        intent.putExtra("brand", brandId + "");
        intent.putExtra("series", seriesId + "");
        intent.putExtra("sellerType", getParamValue("sellerType"));
        intent.putExtra("level", getParamValue("level"));
        intent.putExtra("carSource", getParamValue("carSource"));
        intent.putExtra("color", getParamValue("color"));
        intent.putExtra("makerType", getParamValue("makerType"));
        intent.putExtra("engine", getParamValue("engine"));
        intent.putExtra("gear", getParamValue("gear"));
        intent.putExtra("mile", getParamValue("mile"));
        intent.putExtra("year", getParamValue("year"));
        intent.putExtra("price", getParamValue("price"));
        intent.putExtra("liter", getParamValue("liter"));
        intent.putExtra("ds", getParamValue("ds"));
        intent.putExtra("fuel_type", getParamValue("fuel_type"));
        intent.putExtra("carName", getCarName());
        intent.putExtra("brandName", brandName);
        intent.putExtra("series_name", seriesName);
        intent.putExtra("modelName", modelName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An empty car label is reported as 不限品牌.
     */
    private String getCarName() {
        return advCar.getText() == null || advCar.getText().length() == 0
                ? "不限品牌"
                : advCar.getText().toString();
    }

    /**
     * Restores fields according to the mode and then fetches the option lists; isFresh true means
     * a reset, which skips the map restore in modes 1 and 3 and makes the callback reset colour
     * and platform selections.
     */
    private void loadData(final boolean isFresh) {
        netHintView.showLoading();

        if (activityType == 2) {
            try {
                @SuppressWarnings("unchecked")
                HashMap<String, String> paraMap = (HashMap<String, String>) getIntent().getSerializableExtra("carMap");
                // Shows 全国 when the data loader finds no subscription city; restoreCity below can
                // still replace it. Exceptions while reading the intent map are swallowed.
                if (CarloanUtils.isBlank(dataLoader.getSubscriptionCity(paraMap))) {
                    advCity.setText("全国");
                }
                if (paraMap != null) {
                    restoreCity(paraMap);
                    fillFromMap(paraMap);
                }
            } catch (Exception e) {
                // ignore
            }
        } else if (activityType == 1) {
            // Mode 1 always starts from the data loader's car city; the saved search map is
            // applied only when this is not a reset.
            advCity.setText(dataLoader.getCarCity());
            if (!isFresh) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> paraMap = (HashMap<String, String>) dataLoader.loadMap("CarSearchMap");
                if (paraMap == null) {
                    // A missing saved map becomes empty, so fillFromMap resets level and colour to
                    // their defaults and sets every id to whatever parseIntSafe returns for a
                    // missing value.
                    paraMap = new HashMap<>();
                }
                fillFromMap(paraMap);
            }
        } else if (activityType == 3) {
            try {
                @SuppressWarnings("unchecked")
                HashMap<String, String> paraMap = (HashMap<String, String>) getIntent().getSerializableExtra("carMap");
                if (paraMap != null) {
                    restoreCity(paraMap);
                    // Mode 3 always restores the city from the passed map but restores the other
                    // fields only when this is not a reset.
                    if (!isFresh) {
                        fillFromMap(paraMap);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        // Runs the three option requests together; the combiner caches colours, matches the level
        // and builds allSources, and its return value is a placeholder that onNext does not use.
        rx.Observable.zip(getColorRequest(), getSeriesLevelRequest(), getSourceRequest(),
                new rx.functions.Func3<com.google.gson.JsonArray, com.google.gson.JsonArray, com.google.gson.JsonArray, Object>() {
                    @Override
                    public Object call(com.google.gson.JsonArray colors, com.google.gson.JsonArray levels, com.google.gson.JsonArray sources) {
                        cacheColors(colors);
                        parseSeriesLevels(levels);
                        parseSources(sources);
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
                        // A failed load only hides the loading view; the platform grid stays empty
                        // and the count is not refreshed.
                        netHintView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object resultObj) {
                        netHintView.setVisibility(View.GONE);

                        // levelInfo may have been set by parseSeriesLevels, so its name is written
                        // to the view only now, on the main thread.
                        if (levelInfo != null) {
                            carLevel.setText(levelInfo.getMain());
                        }

                        // A reset shows 不限 for colour; otherwise the restored colour text is shown
                        // when it passes isValidText.
                        if (isFresh) {
                            carColor.setText("不限");
                        } else if (CarloanUtils.isValidText(selectedColor)) {
                            carColor.setText(selectedColor);
                        }

                        if (!isFresh) {
                            // With more than nine platforms the toggle is shown, and the grid
                            // stays collapsed unless some entry at index 9 or later is checked, so
                            // a restored choice is never hidden.
                            if (allSources.size() > 9) {
                                llUpDown.setVisibility(View.VISIBLE);
                                // Stay expanded when a platform beyond the first nine is checked
                                for (int i = 9; i < allSources.size(); i++) {
                                    if ("check".equals(allSources.get(i).getOther())) {
                                        sourceCollapsed = false;
                                        break;
                                    }
                                    sourceCollapsed = true;
                                }
                                if (!sourceCollapsed) {
                                    displaySources.addAll(allSources);
                                    carSource.setText("收起");
                                    ivArrow.setBackgroundResource(R.drawable.icon_up_shaixuan);
                                } else {
                                    displaySources.addAll(allSources.subList(0, 9));
                                    carSource.setText("全部");
                                    ivArrow.setBackgroundResource(R.drawable.icon_down_shaixuan);
                                }
                            } else {
                                // With nine platforms or fewer, all of them are shown and the
                                // toggle keeps its layout visibility.
                                displaySources.addAll(allSources);
                            }
                        } else {
                            // A reset leaves displaySources as it is but marks only 不限平台 as
                            // checked, in both lists.
                            for (TwoInfo info : allSources) {
                                if (info.getMain().equals("不限平台")) {
                                    info.setOther("check");
                                } else {
                                    info.setOther("no_check");
                                }
                            }
                            for (TwoInfo info : displaySources) {
                                if (info.getMain().equals("不限平台")) {
                                    info.setOther("check");
                                } else {
                                    info.setOther("no_check");
                                }
                            }
                        }
                        // The count is refreshed only after the lists exist, because the carSource
                        // parameter depends on the platform state.
                        sourceAdapter.notifyDataSetChanged();
                        updateCount();
                    }
                });
    }

    /**
     * Sets the city label from ids in the map: a known non-zero city id wins, otherwise a known
     * non-zero province id gives the province name, and a province id of 0 without a city gives
     * 全国. Example: city 0 and prov 0 show 全国. A parse error is swallowed and leaves the label
     * unchanged.
     */
    private void restoreCity(HashMap<String, String> paraMap) {
        try {
            String cityText = paraMap.get("city");
            String provText = paraMap.get("prov");
            boolean hasCity = false;
            if (!CarloanUtils.isBlank(cityText) && !cityText.equalsIgnoreCase("0")) {
                String cityName = Data.getCityName(Integer.parseInt(cityText));
                if (!CarloanUtils.isBlank(cityName)) {
                    advCity.setText(cityName);
                    hasCity = true;
                }
            }
            if (!hasCity && !CarloanUtils.isBlank(provText) && !provText.equalsIgnoreCase("0")) {
                ProvinceInfo provInfo = Data.getProvince(Integer.parseInt(provText));
                if (provInfo != null && !CarloanUtils.isBlank(provInfo.getProvinceName())) {
                    advCity.setText(provInfo.getProvinceName());
                }
            }
            if (!hasCity && !CarloanUtils.isBlank(provText) && provText.equalsIgnoreCase("0")) {
                advCity.setText("全国");
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void submitSubscription() {
        // The loading view is hidden again by onError, by handleResult or by the handler.
        netHintView.showLoading();

        // Subscription analytics are recorded only when a series was chosen, labelled by the entry
        // point: the search title or the intoBookFlag extra.
        if (title.getText().toString().equals("高级筛选") && CarloanUtils.isValidText(seriesName)) {
            CarLoanEventTracker.getInstance().trackUserSubscribeRecord("高级筛选", seriesName);
        }
        if ("mineInto".equals(getIntent().getStringExtra("intoBookFlag")) && CarloanUtils.isValidText(seriesName)) {
            CarLoanEventTracker.getInstance().trackUserSubscribeRecord("个人中心-新增订阅", seriesName);
        }
        if ("carInto".equals(getIntent().getStringExtra("intoBookFlag")) && CarloanUtils.isValidText(seriesName)) {
            CarLoanEventTracker.getInstance().trackUserSubscribeRecord("淘车页-订阅", seriesName);
        }

        // Builds the same filter parameters as updateCount, except that the fuel type is sent
        // under the key fuelType.
        HashMap<String, String> para = new HashMap<>();
        TwoInfo cityInfo = Data.getCityAndProvId(advCity.getText().toString());
        para.put("prov", cityInfo.getMain());
        para.put("city", cityInfo.getAttach());
        para.put("brand", String.valueOf(brandId));
        para.put("series", String.valueOf(seriesId));
        para.put("model", String.valueOf(modelId));
        para.put("level", getParamValue("level"));
        para.put("year", getParamValue("year"));
        para.put("price", getParamValue("price"));
        para.put("mile", getParamValue("mile"));
        para.put("liter", getParamValue("liter"));
        para.put("gear", getParamValue("gear"));
        para.put("engine", getParamValue("engine"));
        para.put("sellerType", getParamValue("sellerType"));
        para.put("ds", getParamValue("ds"));
        para.put("color", getParamValue("color"));
        para.put("carSource", getParamValue("carSource"));
        para.put("makerType", getParamValue("makerType"));
        para.put("fuelType", getParamValue("fuel_type"));

        ApiClient.postObject(true, ApiClient.MODE_APP, "subscribe_authorized/add", para)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((com.google.gson.JsonObject) o);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        netHintView.setVisibility(View.GONE);
                        showMessage(getResources().getString(R.string.network_loading_fail));
                    }

                    // Missing fields default to failure, an empty error message and not a first
                    // subscription.
                    public void handleResult(com.google.gson.JsonObject result) {
                        netHintView.setVisibility(View.GONE);

                        boolean status = false;
                        String error = "";
                        if (result.has("status")) {
                            status = result.get("status").getAsBoolean();
                        }
                        if (result.has("error")) {
                            error = result.get("error").getAsString();
                        }
                        boolean firstSubscribe = false;
                        if (result.has("first_sub")) {
                            firstSubscribe = result.get("first_sub").getAsBoolean();
                        }

                        if (status) {
                            CarLoanEventTracker.getInstance().trackSubscribeDetail(
                                    advCity.getText().toString(), advCar.getText().toString(),
                                    carLevel.getText().toString(), carPrice.getText().toString(),
                                    carMile.getText().toString(), carYear.getText().toString(),
                                    carColor.getText().toString(), carMade.getText().toString(),
                                    carSource.getText().toString(), carSeller.getText().toString(),
                                    carSpeed.getText().toString(), carOil.getText().toString(),
                                    carEngine.getText().toString(), carOut.getText().toString(),
                                    carStandard.getText().toString());
                            // A first subscription shows an explanatory dialog and sends message
                            // 15 only when it is dismissed; a later subscription sends message 15
                            // at once.
                            if (firstSubscribe) {
                                Dialog dialog = new DialogBuilder(NewBookCarActivity.this)
                                        .setMessage("订阅成功，您可以在“我的-我的订阅”中查看您的订阅车源。")
                                        .setTitle("订阅成功")
                                        .hideCancelButton()
                                        .setConfirmText("我知道了").build();
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        subscribeHandler.sendEmptyMessage(15);
                                    }
                                });
                                dialog.show();
                            } else {
                                subscribeHandler.sendEmptyMessage(15);
                            }
                        } else {
                            // When status is false the server's error text is shown and the screen
                            // stays open.
                            showMessage(error);
                        }
                    }
                });
    }

    /**
     * Asks the server how many cars match the current filters and updates the count button;
     * subscription mode has no count button, so it makes no request.
     */
    private void updateCount() {
        if (activityType != 2) {
            Map<String, String> para = new HashMap<>();
            TwoInfo cityInfo = Data.getCityAndProvId(advCity.getText().toString());
            para.put("city", cityInfo.getAttach() + "");
            para.put("prov", cityInfo.getMain() + "");
            para.put("model", modelId + "");
            para.put("brand", brandId + "");
            para.put("series", seriesId + "");
            para.put("sellerType", getParamValue("sellerType"));
            para.put("level", getParamValue("level"));
            para.put("carSource", getParamValue("carSource"));
            para.put("color", getParamValue("color"));
            para.put("makerType", getParamValue("makerType"));
            para.put("engine", getParamValue("engine"));
            para.put("gear", getParamValue("gear"));
            para.put("mile", getParamValue("mile"));
            para.put("year", getParamValue("year"));
            para.put("price", getParamValue("price"));
            para.put("liter", getParamValue("liter"));
            para.put("ds", getParamValue("ds"));
            para.put("fuel_type", getParamValue("fuel_type"));

            ApiClient.postArray(true, ApiClient.MODE_APP, "util/car/mixed_car_count", para)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.Subscriber() {
                        @Override
                        public void onNext(Object o) {
                            handleCountResponse((com.google.gson.JsonArray) o);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showMessage(getResources().getString(R.string.network_loading_fail));
                        }

                        // Only the last row's count and type survive the loop, because each row
                        // overwrites both values.
                        public void handleCountResponse(com.google.gson.JsonArray arr) {
                            String type = "";
                            String countStr = "";
                            for (int i = 0; i < arr.size(); i++) {
                                com.google.gson.JsonObject rowE = arr.get(i).getAsJsonObject();
                                if (rowE.has("count")) {
                                    countStr = rowE.get("count").getAsString();
                                }
                                if (rowE.has("type")) {
                                    type = rowE.get("type").getAsString();
                                }
                            }
                            // local shows the count at 17dp, near with a non-zero count shows a
                            // nearby count at 15dp (unit 1 is TypedValue.COMPLEX_UNIT_DIP), and a
                            // count of 0 greys out the button and disables it. Example: near with
                            // count 0 falls through to the last branch. Any other combination
                            // leaves the button unchanged.
                            if ("local".equals(type)) {
                                tvYes.setTextSize(1, 17);
                                tvYes.setBackgroundResource(R.drawable.button_can);
                                tvYes.setText("查看" + countStr + "条车源");
                                tvYes.setClickable(true);
                            } else if ("near".equals(type) && !countStr.equalsIgnoreCase("0")) {
                                tvYes.setBackgroundResource(R.drawable.button_can);
                                tvYes.setTextSize(1, 15);
                                tvYes.setText("查看周边" + countStr + "条车源");
                                tvYes.setClickable(true);
                            } else if ("0".equals(countStr)) {
                                tvYes.setTextSize(1, 17);
                                tvYes.setBackgroundResource(R.drawable.button_defalt);
                                tvYes.setText("无结果，添加订阅");
                                tvYes.setClickable(false);
                            }
                        }
                    });
        }
    }

    /**
     * Puts every field back to its default label and clears the ids, names and restored codes. The
     * platform marks in allSources are left alone, so callers follow this with loadData(true),
     * whose callback resets them.
     */
    private void resetFilters() {
        advCity.setText(dataLoader.getCarCity());
        levelInfo = null;
        carLevel.setText(getResources().getString(R.string.no_level_limit));
        advCar.setText(getResources().getString(R.string.no_brand_limit));
        carPrice.setText(getResources().getString(R.string.no_limit));
        carMile.setText(getResources().getString(R.string.no_limit));
        carYear.setText(getResources().getString(R.string.no_limit));
        carSeller.setText(getResources().getString(R.string.no_limit));
        carColor.setText(getResources().getString(R.string.no_limit));
        carMade.setText(getResources().getString(R.string.no_limit));
        carSpeed.setText(getResources().getString(R.string.no_limit));
        carOil.setText(getResources().getString(R.string.no_limit));
        carEngine.setText(getResources().getString(R.string.no_limit));
        carStandard.setText(getResources().getString(R.string.no_limit));
        carOut.setText(getResources().getString(R.string.no_limit));
        // A null carSourceInfo makes getParamValue rebuild the 不限平台 default on its next use.
        carSourceInfo = null;
        brandId = 0;
        seriesId = 0;
        modelId = 0;
        brandName = "";
        seriesName = "";
        modelName = "";
        level = "";
        carSourceCode = "";
    }

    /**
     * Shows the model name when model and series are chosen, otherwise the series name, otherwise
     * the brand name; if the chosen name is not valid text, the label keeps its current value. A
     * brand id of 0 shows the no-brand label whatever the other ids are.
     */
    private void updateCarName() {
        if (brandId != 0) {
            if (seriesId != 0) {
                if (modelId != 0 && CarloanUtils.isValidText(modelName)) {
                    advCar.setText(modelName);
                } else if (CarloanUtils.isValidText(seriesName)) {
                    advCar.setText(seriesName);
                }
            } else if (CarloanUtils.isValidText(brandName)) {
                advCar.setText(brandName);
            }
        } else {
            advCar.setText(getResources().getString(R.string.no_brand_limit));
        }
    }

    /**
     * Handles message 15, which is sent after a successful subscription, once any first-time
     * dialog has been dismissed.
     */
    private Handler subscribeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Does nothing once the activity is finishing, so a late message does not touch views
            // or finish the activity again.
            if (!isFinishing()) {
                netHintView.setVisibility(View.GONE);
                switch (msg.what) {
                    case 15:
                        // Subscription mode reports success and closes with RESULT_OK; the search
                        // modes only show the message and stay open.
                        if (activityType == 2) {
                            showMessage("订阅成功，车源更新将在第一时间内通知您");
                            setResult(RESULT_OK);
                            finish();
                        } else if (activityType == 1 || activityType == 3) {
                            showMessage("订阅成功，车源更新将在第一时间内通知您");
                        }
                        break;
                }
            }
        }
    };
}
