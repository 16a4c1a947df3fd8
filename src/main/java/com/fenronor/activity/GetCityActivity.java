/*
 * Lets the user pick a city from one flat list and returns it as the "city" extra with RESULT_OK.
 * The list sits below a header with the located city and up to six recent picks. The slide bar
 * scrolls the list by letter, and a tap maps the list position back to the adapter by subtracting
 * the header. A location lookup runs on a background thread and reports to messageHandler on the
 * main thread, which shows the city and finishes. Picks made through finishWithCity are saved to a
 * six-slot history in the activity's preferences.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.CityAdapter;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.SlideBar;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;

import java.util.LinkedList;

import org.json.JSONException;

public class GetCityActivity extends AnalyticsActivity {
    private ListView cityList;
    private TextView gpsCityView;
    /**
     * Bound to the main thread's looper because it is created there. what 0 carries an error text
     * that is shown as a message; what 1 carries the located city.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Skips posts that arrive after the activity has begun finishing.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 0:
                    String errorMessage = (String) msg.obj;
                    showMessage(errorMessage);
                    break;
                case 1:
                    final String city = (String) msg.obj;
                    gpsCityView.setText(city);
                    // A blank city falls through to the location dialog instead of finishing.
                    if (CarloanUtils.isValidText(city)) {
                        showMessage("定位到:" + city);
                        // Fetches activities for the located city in the background; finishing
                        // does not wait for it.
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
                    } else
                        showLocationErrorDialog();
                    break;
            }
            // Closes the loading dialog opened by the reset_city branch of onClick, whichever
            // outcome arrived.
            loadingView.dismiss();
        }
    };
    /**
     * 已经显示了开启定位服务的提示框
     */
    private boolean locationErrorShown = false;

    /**
     * Shared by the item click listener and the slide bar, which both index into it.
     */
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        setTitleIcons(R.string.city_title, R.drawable.left_arrow, 0);
        findViewById(R.id.icon1).setOnClickListener(this);
        loadingView = new LoadingDialog(this);
        cityList = (ListView) findViewById(R.id.cityList);
        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
                R.layout.city_header, cityList, false);
        // The header goes in with null data, is not selectable and takes list position 0, so every
        // later position is one more than its adapter index.
        cityList.addHeaderView(header, null, false);
        findViewById(R.id.reset_city).setOnClickListener(this);
        loadHistoryCities();
        gpsCityView = (TextView) findViewById(R.id.gps_city);
        gpsCityView.setText(dataLoader.getInitCity());
        findViewById(R.id.ll_gps_city).setOnClickListener(this);

        cityAdapter = new CityAdapter(GetCityActivity.this, Data.getCities());
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts the header row to reach the adapter index; items that are Strings
                // rather than CityInfo are ignored.
                Object o = cityAdapter.getItem(position - 1);
                if (o != null && !(o instanceof String)) {
                    CityInfo ci = (CityInfo) o;
                    finishWithCity(ci.getCityName());
                }
            }
        });
        setupSlideBar();
    }

    private void setupSlideBar() {
        SlideBar slideBar = (SlideBar) findViewById(R.id.slideBar);
        slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChanged(MotionEvent event, String letter) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_MOVE) {
                    // "定位" scrolls back to the header; other letters add one for that header row.
                    if ("定位".equals(letter))
                        cityList.setSelection(0);
                    else
                        cityList.setSelection(cityAdapter.getPositionForLetter(letter) + 1);
                }
            }

        });
        // Puts "定位" ahead of the adapter's letters so the bar's first entry targets the header.
        slideBar.setLetters(cityAdapter.prependSections(new String[]{"定位"}));
    }

    public void showLocationErrorDialog() {
        if (!locationErrorShown) {
            new DialogBuilder(this).setMessage("定位失败!请到手机系统的[设置]里打开定位服务")
                    .setTitle("提示")
                    .hideCancelButton().setConfirmText("我知道了").build().show();
            locationErrorShown = true;
        }
    }

    /**
     * Names that pass isValidText are saved to history and returned, and the activity finishes;
     * other names are ignored.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_gps_city) {
            finishWithCity(dataLoader.getInitCity());
        } else if (v.getId() == R.id.icon1) {
            finish();

        } else if (v.getId() == R.id.reset_city) {
            // With location on, the loading dialog is shown and the lookup posts what 1 or what 0
            // to messageHandler. With it off, the system location settings open only if some
            // activity can handle them.
            if (CarloanUtils.isLocationEnabled(this)) {
                loadingView.show();
                dataLoader.setBaiduLocation(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RestResult res = dataLoader.getLocationCity();
                        if (res.isSuccess()) {
                            messageHandler.obtainMessage(1, res.getData()).sendToTarget();
                        } else
                            messageHandler.obtainMessage(0, res.getMessage())
                                    .sendToTarget();
                    }
                }).start();
            } else {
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
            // The remaining views using this listener are the six history TextViews; their text is
            // returned without updating the history.
            String city = ((TextView) v).getText().toString();
            if (CarloanUtils.isValidText(city)) {
                Intent mIntent = new Intent();
                mIntent.putExtra("city", city);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
    }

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

        // Reads the activity preference file that saveHistoryCity writes. Slots stop at the first
        // "null" default, and the history section shows only when city1 exists.
        SharedPreferences sp = getPreferences(Context.MODE_APPEND);
        String city1Name = sp.getString("city1", "null");
        if (!"null".equals(city1Name)) {
            city1.setText(city1Name);
            findViewById(R.id.tv_city).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_city).setVisibility(View.VISIBLE);
            String city2Name = sp.getString("city2", "null");
            if (!"null".equals(city2Name)) {
                city2.setText(city2Name);
                city2.setVisibility(View.VISIBLE);
                String city3Name = sp.getString("city3", "null");
                if (!"null".equals(city3Name)) {
                    city3.setText(city3Name);
                    city3.setVisibility(View.VISIBLE);
                    String city4Name = sp.getString("city4", "null");
                    if (!"null".equals(city4Name)) {
                        city4.setVisibility(View.VISIBLE);
                        city4.setText(city4Name);
                        String city5Name = sp.getString("city5", "null");
                        if (!"null".equals(city5Name)) {
                            city5.setVisibility(View.VISIBLE);
                            city5.setText(city5Name);
                            String city6Name = sp.getString("city6", "null");
                            if (!"null".equals(city6Name)) {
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
     * Prepends a new city and writes back the first six entries; a city already stored keeps its
     * slot. For example, A,B,C,null,null,null plus D gives D,A,B,C,null,null.
     */
    private void saveHistoryCity(String city) {
        SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        LinkedList<String> hc = new LinkedList<String>();
        for (int i = 1; i < 7; i++) {
            hc.add(sp.getString("city" + i, "null"));
        }
        if (!hc.contains(city))
            hc.addFirst(city);
        for (int i = 1; i < 7; i++) {
            editor.putString("city" + i, hc.get(i - 1));
        }
        editor.apply();
    }

}
