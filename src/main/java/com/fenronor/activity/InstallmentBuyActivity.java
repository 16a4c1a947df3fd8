/*
 * Collects a city, a name and a phone number and submits them on a worker thread with the source
 * and car id from the intent. Worker threads load the instalment city list and submit the form,
 * then post their results to one handler on the main thread. That handler stores the list, fills
 * in the handed-over city if instalments are offered there, and opens the limited city picker when
 * a tap asked for it. The picker's answer comes back through onActivityResult and goes into the
 * city field. Submit reads that field.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronor.component.LoadingDialog;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 分期购车: the consumer instalment application. From a car's detail page it shows that car and
 * sends its id along; the city is limited to the instalment cities of the server.
 */
public class InstallmentBuyActivity extends AnalyticsActivity {
    /**
     * The city field is the only city source for submit; the handler and the picker result both
     * write to it.
     */
    private TextView cityView;
    private EditText nameView;
    private EditText phoneView;

    /**
     * source and carId come from the intent unchanged and go to addConsuption even when null.
     */
    private String source;
    private String carId;
    /**
     * This is the candidate city, from the intent or looked up from the previous screen's class
     * name. It is shown only after the list confirms it.
     */
    private String city;
    /**
     * This stays null until the first load succeeds; a failed load leaves the earlier value in
     * place.
     */
    private List<CityInfo> cities;
    /**
     * Set when the user tapped the city row, so the picker opens once the list has arrived.
     */
    private boolean pickCity;

    // what 1: submitted; 0: error text; 28: instalment cities (obj is the list)
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the screen started finishing are dropped, so no dialog or
            // picker opens on a closing activity.
            if (isFinishing())
                return;
            // The dialog is dismissed for every message, including the first automatic load, when
            // it was never shown.
            loadingView.dismiss();
            switch (msg.what) {
                case 1:
                    new DialogBuilder(InstallmentBuyActivity.this)
                            .setMessage("您已成功提交分期购车申请，请等待客服致电。").setTitle("提交成功")
                            .hideCancelButton().setConfirmText("我知道了").build().show();
                    break;
                case 0:
                    // The flag is cleared on any error, from loading or from submitting, so a
                    // later load does not open the picker by surprise.
                    pickCity = false;
                    showMessage((String) msg.obj);
                    break;
                case 28:
                    cities = (List<CityInfo>) msg.obj;
                    // The city handed over is kept only if instalments are offered there.
                    if (!CarloanUtils.isValidText(cityView.getText().toString()) && isInstalmentCity(city)) {
                        cityView.setText(city);
                    }
                    if (pickCity) {
                        pickCity = false;
                        Intent intent = new Intent(InstallmentBuyActivity.this, LimitedCityActivity.class);
                        // The picker gets the list that was just received, so it reflects the
                        // latest load.
                        intent.putExtra("limitedCities", (Serializable) cities);
                        startActivityForResult(intent, 6000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installment_buy);
        setTitleWithLeftIcon("分期购车", R.drawable.left_arrow, 0);
        // The back icon is routed to onClick like the other clickable views.
        findViewById(R.id.icon1).setOnClickListener(this);
        loadingView = new LoadingDialog(this);

        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        carId = intent.getStringExtra("carId");
        city = intent.getStringExtra("city");
        // When the intent has no usable city, the data loader supplies one based on the
        // "last_class_name" extra.
        if (!CarloanUtils.isValidText(city)) {
            city = dataLoader.getLoanConsumptionCity(intent.getStringExtra("last_class_name"));
        }

        // The car block is shown only when a car's detail page opened this screen.
        String carName = intent.getStringExtra("carName");
        if (CarloanUtils.isValidText(carName)) {
            ((TextView) findViewById(R.id.tv_car_name)).setText(carName);
            ((TextView) findViewById(R.id.tv_car_price)).setText(intent.getStringExtra("carPrice"));
            // The plan view is tracked only on the car-detail path, using the extras of that car.
            CarLoanEventTracker.getInstance().trackInstallmentPlanView(intent.getStringExtra("brandName"),
                    intent.getStringExtra("carLevel"), intent.getStringExtra("carSeries"),
                    intent.getStringExtra("carPrice"), city, "车源详情");
        } else {
            findViewById(R.id.ll_car_info).setVisibility(View.GONE);
        }

        cityView = (TextView) findViewById(R.id.tv_city);
        findViewById(R.id.ll_city).setOnClickListener(this);
        nameView = (EditText) findViewById(R.id.et_name);
        phoneView = (EditText) findViewById(R.id.et_tel);
        // A logged-in user's phone field is prefilled with the account username.
        if (isLoggedIn()) {
            phoneView.setText(getMyApp().getUsername());
        }
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // The list is loaded straight away so the handed-over city can be checked and shown
        // without a tap.
        loadCities();
    }

    private void loadCities() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                RestResult rs = dataLoader.loadInstlmentCity();
                if (rs.isSuccess()) {
                    resultHandler.obtainMessage(28, rs.getData()).sendToTarget();
                } else {
                    resultHandler.obtainMessage(0, rs.getMessage()).sendToTarget();
                }
            }
        });
    }

    private boolean isInstalmentCity(String name) {
        // A list that is not loaded, or a blank name, counts as not an instalment city.
        if (cities == null || !CarloanUtils.isValidText(name)) {
            return false;
        }
        for (CityInfo cityInfo : cities) {
            // The match is exact and case-sensitive; an entry with a null name never matches.
            if (name.equals(cityInfo.getCityName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.ll_city:
                // Every tap reloads the list, even one already loaded. The picker is then opened
                // from the handler's case 28 rather than here.
                loadingView.setMessage("加载城市中");
                loadingView.show();
                pickCity = true;
                loadCities();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6000 && resultCode == RESULT_OK && data != null) {
            String picked = data.getStringExtra("city");
            // Without a "city" extra, the field keeps its earlier value.
            if (picked != null) {
                cityView.setText(picked);
            }
        }
    }

    private void submit() {
        // The text is not trimmed, because only the handler and the picker fill it.
        final String cityName = cityView.getText().toString();
        if (!CarloanUtils.isValidText(cityName)) {
            showMessage("请选择所在地");
            ViewHelper.shakeView(cityView);
            return;
        }
        final String name = nameView.getText().toString().trim();
        if (!CarloanUtils.isValidText(name)) {
            showMessage("请输入姓名");
            ViewHelper.shakeView(nameView);
            return;
        }
        final String phone = phoneView.getText().toString().trim();
        if (!CarloanUtils.isValidText(phone)) {
            showMessage("请输入手机号码");
            ViewHelper.shakeView(phoneView);
            return;
        } else if (!CarloanUtils.isPhoneNumber(phone)) {
            showMessage("请输入正确的11位手机号码");
            ViewHelper.shakeView(phoneView);
            return;
        }
        loadingView.setMessage("提交中");
        loadingView.show();
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The city name is turned into an id through Data.getCityID, and that result is
                // sent as a string.
                RestResult rs = dataLoader.addConsuption(String.valueOf(Data.getCityID(cityName)), phone, name, source, carId);
                if (rs.isSuccess()) {
                    // A success message carries no obj, because case 1 only shows the confirmation
                    // dialog.
                    resultHandler.obtainMessage(1).sendToTarget();
                } else {
                    resultHandler.obtainMessage(0, rs.getMessage()).sendToTarget();
                }
            }
        });
    }
}
