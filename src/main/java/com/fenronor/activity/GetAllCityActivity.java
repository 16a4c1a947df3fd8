/*
 * Lets the user pick a province or city and returns the choice to the caller as the "city" extra
 * with RESULT_OK. Provinces fill the main list, below a header that holds the located city and the
 * recent picks. Tapping a province either returns at once or fills a drawer with its cities, and
 * the slide bar jumps through the province list. A background thread looks up the device location
 * and hands the result to messageHandler on the main thread, which updates the header and
 * finishes. Each pick made through finishWithCity is first pushed onto a six-slot history, kept in
 * one of four preference files chosen by the intent flags read in onCreate.
 */
package com.fenronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.ProvinceAdapter;
import com.fenronor.adapter.base.AbstractListAdapter;
import com.fenronor.adapter.base.ListHolder;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.SlideBar;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.ProvinceInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class GetAllCityActivity extends AnalyticsActivity {
    /**
     * Static, so the last tapped province is shared by all instances and kept between launches.
     * The city-row click listener reads it to return the province when the "不限城市" row is chosen.
     */
    private static String currentProvince = "";
    private ListView provList, cityList;
    private TextView gpsCityView;
    private DrawerLayout drawerLayout;
    /**
     * Created on the main thread, so handleMessage runs there even though the location thread
     * posts to it. what 0 means the lookup failed and shows the location dialog; what 1 carries
     * the resolved city name in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The location thread can post after the user has left, so UI work is skipped once the
            // activity is finishing.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 0:
                    String errorMessage = (String) msg.obj;
                    showLocationErrorDialog();
                    break;
                case 1:
                    final String city = (String) msg.obj;
                    gpsCityView.setText(city);
                    // A blank city is handled like a failed lookup, so the user gets the same
                    // dialog as for what 0.
                    if (CarloanUtils.isValidText(city)) {
                        showMessage("定位到:" + city);
                        // Loads activities for the located city on its own thread so the main
                        // thread is not held up; finishWithCity runs right after and does not wait
                        // for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dataLoader.getActivitiesFromWeb(Data.getCityID(city));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                        finishWithCity(city);
                    } else {
                        showLocationErrorDialog();
                    }
                    break;
            }
            // Runs after both outcomes, so the loading dialog is closed whichever message arrived.
            loadingView.dismiss();
        }
    };

    /**
     * showAll 显示不限城市选项, showCity 显示城市列表
     */
    private boolean showAll = true, showCity = true, onlyNation = false;
    /**
     * 已经显示了开启定位服务的提示框
     */
    private boolean locationErrorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city);
        setTitleIcons(R.string.city_title, R.drawable.nav_close_black, 0);
        findViewById(R.id.icon1).setOnClickListener(this);
        provList = (ListView) findViewById(R.id.prov_list);
        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
                R.layout.city_header, provList, false);
        // The header is added with null data and is not selectable, so tapping it yields a null
        // item that the province listener skips. It also takes list position 0, which is why slide
        // bar letters are offset by one.
        provList.addHeaderView(header, null, false);
        findViewById(R.id.reset_city).setOnClickListener(this);
        gpsCityView = (TextView) findViewById(R.id.gps_city);
        gpsCityView.setText(dataLoader.getInitCity());
        findViewById(R.id.ll_gps_city).setOnClickListener(this);
        loadingView = new LoadingDialog(this);
        cityList = (ListView) findViewById(R.id.city_list);
        ArrayList<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
        showAll = getIntent().getBooleanExtra("getAll", true);
        showCity = getIntent().getBooleanExtra("getCity", true);
        onlyNation = getIntent().getBooleanExtra("getOnlyNation", false);
        // onlyNation overrides showAll: the "全国" row is still added below, but the "不限城市" rows and
        // the all-mode history file are not used.
        if (onlyNation)
            showAll = false;
        // Must run after the three flags are set, since they pick the preference file the history
        // is read from.
        loadHistoryCities();
        // Adds a synthetic "全国" (whole country) province at the top of the list, ahead of the real
        // provinces.
        if (showAll || onlyNation) {
            ProvinceInfo all = new ProvinceInfo();
            all.setProvinceName("全国");
            all.setSld("a");
            provinces.add(all);
        }
        provinces.addAll(Data.getProvinces());
        final ProvinceAdapter pam = new ProvinceAdapter(GetAllCityActivity.this, provinces);
        provList.setAdapter(pam);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The city drawer starts locked closed so it cannot be swiped open before a province is
        // chosen. It is unlocked when opened from code and relocked in onDrawerClosed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        provList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The ListView's adapter is the header-aware wrapper, so position maps straight to
                // an item and the header row gives null.
                final ProvinceInfo pi = (ProvinceInfo) provList.getAdapter().getItem(
                        position);
                if (pi != null) {
                    currentProvince = pi.getProvinceName();
                    // With showCity off, the province name itself is the result.
                    if (!showCity) {
                        finishWithCity(currentProvince);
                    } else {
                        // The whole-country row and the four municipalities have no city step and
                        // return their own name.
                        if (currentProvince.equals("全国") || currentProvince.equals("上海")
                                || currentProvince.equals("北京") || currentProvince.equals("天津")
                                || currentProvince.equals("重庆"))
                            finishWithCity(currentProvince);
                        else {
                            // Builds the drawer rows from every city whose province name equals
                            // the tapped one. For example, a province with three cities under
                            // showAll gives four rows, with "不限城市" first.
                            List<CityInfo> cis = Data.getCities();
                            ArrayList<CityInfo> provinceCities = new ArrayList<CityInfo>();
                            if (showAll) {
                                CityInfo city = new CityInfo();
                                city.setCityName("不限城市");
                                provinceCities.add(city);
                            }
                            for (CityInfo ci : cis) {
                                if (ci.getProvinceName().equals(currentProvince)) {
                                    provinceCities.add(ci);
                                }
                            }
                            cityList.setAdapter(new AbstractListAdapter<CityInfo>(
                                    GetAllCityActivity.this, provinceCities,
                                    R.layout.item_cityinfo_listview_layout) {
                                @Override
                                public void bindItemView(ListHolder holder,
                                        final CityInfo cityInfo) {
                                    if (!cityInfo.getCityName().equals("不限城市")) {
                                        holder.setText(R.id.text, cityInfo.getCityName());
                                    } else {
                                        holder.setText(R.id.text, "不限城市");
                                    }
                                    holder.setText(R.id.plate, cityInfo.getPlate_prefix());
                                    holder.findView(R.id.layout).setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Choosing "不限城市" returns the province name held in
                                                    // currentProvince rather than a city.
                                                    String cityname = cityInfo.getCityName();
                                                    if ("不限城市".equals(cityInfo.getCityName()))
                                                        finishWithCity(currentProvince);
                                                    else
                                                        finishWithCity(cityname);
                                                }

                                            });
                                }
                            });
                            // Unlocking after opening lets the user swipe the drawer shut;
                            // onDrawerClosed locks it again.
                            drawerLayout.openDrawer(cityList);
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        }
                    }
                }
            }
        });
        SlideBar slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {

            @Override
            public void onLetterChanged(MotionEvent event, String letter) {
                // Only touch-down and drag move the list, so lifting the finger keeps the last
                // position.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE) {
                    // "定位" scrolls to the header with the location and history; other letters add
                    // one for that header row. If the adapter puts the first province for a letter
                    // at index 5, the list scrolls to row 6.
                    if ("定位".equals(letter)) {
                        provList.setSelection(0);
                    } else
                        provList.setSelection(pam.getPositionForLetter(letter) + 1);
                }
            }
        });
        // Prepends "定位" to the adapter's section letters so the bar's first entry targets the
        // header.
        slideBar.setLetters(pam.prependSections(new String[] {
                "定位"
        }));
    }

    /**
     * Shows a single-button dialog asking the user to turn on location services, guarded by
     * locationErrorShown.
     */
    public void showLocationErrorDialog() {
        if (!locationErrorShown) {
            new DialogBuilder(this).setMessage("定位失败!请到手机系统的[设置]里打开定位服务")
                    .setTitle("提示")
                    .hideCancelButton().setConfirmText("我知道了").build().show();
            locationErrorShown = true;
        }
    }

    /**
     * Only names that pass isValidText are saved to history and returned; anything else leaves the
     * activity open with no result set.
     */
    private void finishWithCity(String city) {
        if (CarloanUtils.isValidText(city)) {
            saveHistoryCity(city);
            Intent mIntent = new Intent();
            mIntent.putExtra("city", city);
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    /**
     * Routes header clicks: the GPS row returns the last located city, icon1 closes with no
     * result, reset_city starts a new lookup, and every other view using this listener is one of
     * the six history TextViews.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.ll_gps_city) {
            finishWithCity(dataLoader.getInitCity());
        } else if (v.getId() == R.id.icon1) {
            finish();

        } else if (v.getId() == R.id.reset_city) {
            // With location on, the lookup runs on a new thread and reports through
            // messageHandler: what 1 with the city on success, what 0 with the error text
            // otherwise.
            if (CarloanUtils.isLocationEnabled(this)) {
                showMessageFor("定位中...", 500);
                dataLoader.setBaiduLocation(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RestResult res = dataLoader.getLocationCity();
                        if (res.isSuccess())
                            messageHandler.obtainMessage(1, res.getData()).sendToTarget();
                        else
                            messageHandler.obtainMessage(0, res.getMessage())
                                    .sendToTarget();
                    }
                }).start();
            } else {
                // With location off, the system location settings open only if some activity can
                // handle that intent; otherwise a message tells the user to enable location.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                boolean haveIntentOpenLocationSettings = !getPackageManager().queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
                if (haveIntentOpenLocationSettings) {
                    showMessage("请打开定位");
                    startActivity(intent);
                } else
                    showMessage("请到系统设置中开启定位");
            }
        } else {
            // History rows return their text directly rather than through finishWithCity, so the
            // history order is left as it is.
            String city = ((TextView) v).getText().toString();
            if (CarloanUtils.isValidText(city)) {
                Intent mIntent = new Intent();
                mIntent.putExtra("city", city);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    }

    /**
     * Reads city1 to city6 from the file saveHistoryCity writes and shows them in order, stopping
     * at the first slot holding the "null" default. The history section becomes visible only when
     * city1 is set, and all six views get the click listener even while hidden.
     */
    private void loadHistoryCities() {
        TextView city1 = (TextView) findViewById(R.id.tv_city1);
        city1.setOnClickListener(this);
        TextView city2 = (TextView) findViewById(R.id.tv_city2);
        city2.setOnClickListener(this);
        TextView city3 = (TextView) findViewById(R.id.tv_city3);
        city3.setOnClickListener(this);
        TextView city4 = (TextView) findViewById(R.id.tv_city4);
        city4.setOnClickListener(this);
        TextView city5 = (TextView) findViewById(R.id.tv_city5);
        city5.setOnClickListener(this);
        TextView city6 = (TextView) findViewById(R.id.tv_city6);
        city6.setOnClickListener(this);

        // Each mode keeps its own history: the activity's own preferences when showCity and
        // showAll, otherwise "only_nation", "no_all" or "no_city". This branch must stay in step
        // with saveHistoryCity.
        SharedPreferences sp;
        if (showCity) {
            if (showAll) {
                sp = getPreferences(Activity.MODE_PRIVATE);
            } else {
                if (onlyNation)
                    sp = getSharedPreferences("only_nation", MODE_PRIVATE);
                else
                    sp = getSharedPreferences("no_all", MODE_PRIVATE);
            }
        } else
            sp = getSharedPreferences("no_city", MODE_PRIVATE);
        String city1Name = sp.getString("city1", "null");
        if (!city1Name.equals("null")) {
            city1.setText(city1Name);
            findViewById(R.id.tv_city).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_city).setVisibility(View.VISIBLE);
            String city2Name = sp.getString("city2", "null");
            if (!city2Name.equals("null")) {
                city2.setText(city2Name);
                city2.setVisibility(View.VISIBLE);
                String city3Name = sp.getString("city3", "null");
                if (!city3Name.equals("null")) {
                    city3.setText(city3Name);
                    city3.setVisibility(View.VISIBLE);
                    String city4Name = sp.getString("city4", "null");
                    if (!city4Name.equals("null")) {
                        city4.setVisibility(View.VISIBLE);
                        city4.setText(city4Name);
                        String city5Name = sp.getString("city5", "null");
                        if (!city5Name.equals("null")) {
                            city5.setVisibility(View.VISIBLE);
                            city5.setText(city5Name);
                            String city6Name = sp.getString("city6", "null");
                            if (!city6Name.equals("null")) {
                                city6.setVisibility(View.VISIBLE);
                                city6.setText(city6Name);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A city already stored keeps its slot; a new one goes to the front and the list stays at six.
     * Stored A,B,C,D,E,F plus G gives G,A,B,C,D,E, dropping F; saving C again leaves the order
     * unchanged; on an empty store, X gives X followed by five "null" slots.
     */
    private void saveHistoryCity(String city) {
        SharedPreferences sp;
        if (showCity) {
            if (showAll) {
                sp = getPreferences(Activity.MODE_PRIVATE);
            } else if (onlyNation)
                sp = getSharedPreferences("only_nation", MODE_PRIVATE);
            else
                sp = getSharedPreferences("no_all", MODE_PRIVATE);
        } else
            sp = getSharedPreferences("no_city", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Unset slots read as the string "null", the same marker loadHistoryCities treats as the
        // end of the list.
        LinkedList<String> hc = new LinkedList<String>();
        for (int i = 1; i < 7; i++) {
            hc.add(sp.getString("city" + i, "null"));
        }
        if (!hc.contains(city))
            hc.addFirst(city);
        // Only the first six entries are written back, so when a new city was added the seventh
        // element is dropped.
        for (int i = 1; i < 7; i++) {
            editor.putString("city" + i, hc.get(i - 1));
        }
        editor.apply();
    }

}
