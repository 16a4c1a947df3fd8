package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenronor.component.LoadingDialog;
import com.fenronor.data.IllegalQueryInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询: pick the city, enter the plate and, where that city's traffic office asks for them,
 * the engine number and the VIN; the violations found open in IllegalHistoryActivity.
 */
public class IllegalQueryActivity extends AnalyticsActivity {

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.et_license_num)
    EditText etLicenseNum;
    @BindView(R.id.et_engine_num)
    EditText etEngineNum;
    @BindView(R.id.ll_engine_num)
    LinearLayout llEngineNum;
    @BindView(R.id.et_vin_num)
    EditText etVinNum;
    @BindView(R.id.ll_vin_num)
    LinearLayout llVinNum;
    @BindView(R.id.btn_submmit)
    Button btnSubmmit;
    @BindView(R.id.tv_isprefix)
    TextView tvIsprefix;

    /**
     * Province name to the query settings of its cities, as get_all_carorg returns them.
     */
    private Map<String, List<IllegalQueryInfo>> provinceCityMap;
    /**
     * Settings of the chosen city; null until a city is picked.
     */
    private IllegalQueryInfo queryInfo;
    /**
     * Set when the user tapped the city row before the city list had arrived.
     */
    private boolean openPickerWhenLoaded;
    /**
     * The full plate of the running query, shown on the result screen.
     */
    private String queriedLicense;

    // what 0: city list loaded; 1: violations found (obj is the list); 2: error (obj is the message)
    private Handler queryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped, so no dialog or new screen opens
            // over a closing activity.
            if (isFinishing())
                return;
            // Every message ends the dialog, including the first city load from onCreate, which
            // never showed it.
            loadingView.dismiss();
            switch (msg.what) {
                case 0:
                    provinceCityMap = (Map<String, List<IllegalQueryInfo>>) msg.obj;
                    // Only a load started by a tap on the city row opens the picker; the load from
                    // onCreate just stores the map.
                    if (openPickerWhenLoaded) {
                        openPickerWhenLoaded = false;
                        openCityPicker();
                    }
                    break;
                case 1:
                    Intent intent = new Intent(IllegalQueryActivity.this, IllegalHistoryActivity.class);
                    intent.putExtra("license", queriedLicense);
                    intent.putExtra("list", (Serializable) msg.obj);
                    startActivity(intent);
                    break;
                case 2:
                    // A failed load cancels the pending picker, so a later successful load does
                    // not open it unasked.
                    openPickerWhenLoaded = false;
                    showMessage((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_query);
        // The title helper clears icon1's listener, so it runs before the binding sets back().
        setTitleWithLeftIcon("违章查询", R.drawable.left_arrow, 0);
        ButterKnife.bind(this);
        loadingView = new LoadingDialog(this);
        // The engine and VIN rows appear only once a city that needs them is chosen.
        llEngineNum.setVisibility(View.GONE);
        llVinNum.setVisibility(View.GONE);
        loadCities();
    }

    private void loadCities() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                RestResult rest = dataLoader.getIllegalQueryInfo();
                if (rest.isSuccess()) {
                    queryHandler.obtainMessage(0, rest.getData()).sendToTarget();
                } else {
                    queryHandler.obtainMessage(2, rest.getMessage()).sendToTarget();
                }
            }
        });
    }

    @OnClick(R.id.ll_city)
    void selectCity() {
        // A tap before the list arrives starts another load. Whichever load lands first clears the
        // flag, so the picker opens once.
        if (provinceCityMap == null) {
            loadingView.setMessage("加载城市中");
            loadingView.show();
            openPickerWhenLoaded = true;
            loadCities();
        } else {
            openCityPicker();
        }
    }

    private void openCityPicker() {
        Intent intent = new Intent(this, GetIllegalQueryCityActivity.class);
        intent.putExtra("map", (Serializable) provinceCityMap);
        // Request code 1000 is matched in onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data keeps the previous city and its settings.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            showCity(data.getStringExtra("prov"), data.getStringExtra("city"));
        }
    }

    /**
     * Looks up the chosen city's settings and shows the plate prefix and the rows it needs.
     * Municipalities come back with the province name as the city, so their first entry is used.
     */
    private void showCity(String prov, String city) {
        List<IllegalQueryInfo> infos = provinceCityMap == null ? null : provinceCityMap.get(prov);
        // An unknown province leaves the earlier choice, including queryInfo, unchanged.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // This first entry stays the choice when no city name matches.
        IllegalQueryInfo found = infos.get(0);
        for (IllegalQueryInfo info : infos) {
            if (info.getCityName() != null && info.getCityName().equals(city)) {
                found = info;
                break;
            }
        }
        queryInfo = found;
        tvCity.setText(city);
        tvIsprefix.setText(found.getIsPrefix());
        showNumberRow(llEngineNum, etEngineNum, found.getEngineNo(), "发动机号");
        showNumberRow(llVinNum, etVinNum, found.getFrameNo(), "车架号");
    }

    /**
     * 0 means the city does not ask for the number, 100 asks for all of it, any other value for
     * that many last characters.
     */
    private void showNumberRow(LinearLayout row, EditText input, int length, String name) {
        // Hidden rows are cleared because sendRequest sends engineno and frameno whenever their
        // text is non-blank, whether or not the row is visible.
        if (length == 0) {
            row.setVisibility(View.GONE);
            input.setText("");
            return;
        }
        row.setVisibility(View.VISIBLE);
        // For example, an engine length of 6 gives the hint "请输入发动机号后6位".
        if (length == 100) {
            input.setHint("请输入完整" + name);
        } else {
            input.setHint("请输入" + name + "后" + length + "位");
        }
    }

    @OnClick(R.id.btn_submmit)
    void sendRequest() {
        if (queryInfo == null) {
            showMessage("请选择查询城市");
            ViewHelper.shakeView(llCity);
            return;
        }
        // Only the number part is typed. The prefix goes to the server separately as lsprefix.
        final String license = etLicenseNum.getText().toString().trim().toUpperCase();
        if (!CarloanUtils.isValidText(license)) {
            showMessage("请输入车牌号码");
            ViewHelper.shakeView(etLicenseNum);
            return;
        }
        final String engineNo = etEngineNum.getText().toString().trim();
        // The engine number is required only while its row is shown. The VIN check below follows
        // the same rule.
        if (llEngineNum.getVisibility() == View.VISIBLE && !CarloanUtils.isValidText(engineNo)) {
            showMessage("请输入发动机号");
            ViewHelper.shakeView(etEngineNum);
            return;
        }
        final String frameNo = etVinNum.getText().toString().trim().toUpperCase();
        if (llVinNum.getVisibility() == View.VISIBLE && !CarloanUtils.isValidText(frameNo)) {
            showMessage("请输入车架号");
            ViewHelper.shakeView(etVinNum);
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("carorg", queryInfo.getCarorg());
        params.put("lsprefix", queryInfo.getIsPrefix());
        params.put("lsnum", license);
        // Optional numbers are sent only when filled in.
        if (CarloanUtils.isValidText(engineNo)) {
            params.put("engineno", engineNo);
        }
        if (CarloanUtils.isValidText(frameNo)) {
            params.put("frameno", frameNo);
        }
        // Set before the query starts, so the result screen gets the prefix followed by the typed
        // number.
        queriedLicense = queryInfo.getIsPrefix() + license;
        loadingView.setMessage("查询中");
        loadingView.show();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                RestResult rest = dataLoader.doIllegalQuery(params);
                if (rest.isSuccess()) {
                    queryHandler.obtainMessage(1, rest.getData()).sendToTarget();
                } else {
                    queryHandler.obtainMessage(2, rest.getMessage()).sendToTarget();
                }
            }
        });
    }

    /**
     * Bound by ButterKnife after setTitleWithLeftIcon in onCreate, so the helper does not clear
     * it.
     */
    @OnClick(R.id.icon1)
    void back() {
        finish();
    }
}
