/*
 * Quick valuation screen. The user picks a model, a city and a registration date through
 * activities started for result, types a mileage, then presses the sell or buy button to open
 * NewAssessResultActivity with a BaseAssessInfo built from those choices. Picker results return to
 * onActivityResult under request codes 5000, 6000 and 4000 and update both the fields and their
 * text views. A Handler receives messages posted from worker threads: the valuation count and
 * rate, a network error, and mileage edits. Submitting first makes sure the device is registered,
 * then validates the form, saves the choices for restoreConditions on the next start, and sends a
 * sell or buy request.
 */
package com.fenronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronor.activity.CarSelectorActivity;
import com.fenronor.activity.DateActivity;
import com.fenronor.activity.GetAllCityActivity;
import com.fenronor.activity.NaviActivity;
import com.fenronor.activity.NewAssessResultActivity;
import com.fenronor.activity.R;
import com.fenronor.application.BaseApplication;
import com.fenronor.application.Car300Application;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.ImeActionListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NumberInputWatcher;
import com.fenronor.component.RunCountView;
import com.fenronor.data.BaseAssessInfo;
import com.fenronor.data.Data;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.RestResult;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速估价页面
 */
public class QuickAssessFragment extends BaseFragment {

    private TextView registerDateText = null;
    private TextView modelText = null;
    private TextView cityText = null;
    private EditText milesEdit = null;
    private RunCountView countView;
    private TextView rateText;

    /**
     * Ids from the model picker. They stay 0 until a model is picked or restored from the saved
     * map.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;
    /**
     * Only modelName starts as an empty string; brandName and seriesName stay null until they are
     * picked or restored.
     */
    private String brandName, seriesName, modelName = "";

    //首次上牌时间
    private int minRegYear = 0;
    /**
     * Registration year bounds of the picked model. The date picker receives them only when they
     * form a valid range, see onClick.
     */
    private int maxRegYear = 0;
    private String city = "";
    private String registerDate = "";
    private String milesStr = "";
    /**
     * Worker threads post here. Every message is dropped while getActivity() returns null, so
     * results that arrive after the fragment detaches touch no views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Context context = getActivity();
            if (context == null)
                return;
            switch (msg.what) {
                // 4 carries an error text from the device registration step; it closes the loading
                // dialog and shows the text.
                case 4:
                    loadingDialog.dismiss();
                    showToast((String) msg.obj);
                    break;
                // 41 runs the device check and submit path again, using the sellMode that the last
                // button press left.
                case 41:
                    registerDeviceThenSubmit();
                    break;
                // 6 carries the JSON object from EvalCountLoader. A missing key leaves count at 0
                // or rate null. A rate such as "85.3" is formatted by formatIntegerValue, given a
                // % suffix and shown in the orange span; otherwise the rate line is hidden.
                case 6:
                    String rate = null;
                    long count = 0;
                    try {
                        JSONObject data = (JSONObject) msg.obj;
                        count = data.getLong("count");
                        rate = data.getString("rate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (CarloanUtils.isValidText(rate)) {
                        String displayRate = CarloanUtils.formatIntegerValue(Double.parseDouble(rate));
                        rateText.setVisibility(View.VISIBLE);
                        rateText.setText(Html.fromHtml(MessageFormat.format("为全网<font color=\"#ff9702\">{0}</font>二手车交易提供估值服务", displayRate + "%")));
                    } else {
                        rateText.setVisibility(View.GONE);
                    }
                    // The counter rolls to the new digits. The raw object is then cached under
                    // AssessCount on a pool thread, so initViews can show it at once on the next
                    // start.
                    countView.rollTo(RunCountView.toDigitList(count), this);
                    ThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            dataLoader.save(context, "AssessCount", msg.obj);
                        }
                    });
                    break;
                // 60 carries the edited mileage text. Its last character is dropped and the cursor
                // goes to the end; for example, "12345" becomes "1234" with the selection at 4.
                case 60:
                    String newValues = (String) msg.obj;
                    milesEdit.setText(newValues.substring(0, newValues.length() - 1));
                    milesEdit.setSelection(newValues.length() - 1);
                    break;
            }
        }
    };

    public QuickAssessFragment() {
        Log.i("QuickAssessFragment", "create QuickAssessFragment");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assess, container, false);
    }

    /**
     * Each row opens a picker for result: 5000 for the model, 6000 for the city and 4000 for the
     * registration date. The mileage row only raises the keyboard.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        final FragmentActivity activity = getActivity();
        switch (v.getId()) {
            case R.id.ll_qcpinpai:
                intent = new Intent();
                intent.setClass(activity, CarSelectorActivity.class);
                intent.putExtra("category", "assess");
                intent.putExtra("carSelectLevel", 3);
                startActivityForResult(intent, 5000);
                break;

            case R.id.ll_qccity:
                intent = new Intent();
                intent.setClass(activity, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;

            case R.id.ll_spshijian:
                // The date picker needs a model first, because the allowed year range comes from
                // the picked model.
                if (modelText.getText() == null || modelText.getText().length() == 0) {
                    showToast("请先选择车型");
                } else {
                    intent = new Intent(activity, DateActivity.class);
                    // With a min of 2010 and a max of 2015, both years are sent. With a min of 0,
                    // meaning no year data, the picker gets no range.
                    boolean hasRange = minRegYear > 0 && maxRegYear >= minRegYear;
                    if (hasRange) {
                        intent.putExtra("minRegYear", minRegYear);
                        intent.putExtra("maxRegYear", maxRegYear);
                    }
                    intent.putExtra("title", "选择上牌时间");
                    startActivityForResult(intent, 4000);
                }
                break;

            case R.id.ll_xslicheng:
                //车俩行驶里程
                ViewHelper.showSoftKeyboard(milesEdit);
                break;
        }
    }

    @Override
    public void initViews() {
        NaviActivity activity = getNaviActivity();

        loadingDialog = new LoadingDialog(activity);
        // handleMessage case 4 dismisses this dialog when device registration fails.
        loadingDialog.setMessage("识别VIN码中");

        countView = (RunCountView) rootView.findViewById(R.id.ll_assess_count);
        // The count cached by the last successful load, or "0" if there is none, is shown before
        // the network result arrives.
        final int savedCount = CarloanUtils.parseIntSafe((Object) dataLoader.load(activity, "AssessCount", "0"));
        countView.setDigits(RunCountView.toDigitList(savedCount));

        cityText = (TextView) rootView.findViewById(R.id.qccity);
        modelText = (TextView) rootView.findViewById(R.id.qcpinpai);
        rateText = (TextView) rootView.findViewById(R.id.tv_rate);
        registerDateText = (TextView) rootView.findViewById(R.id.spshijian);
        registerDateText.setText(registerDate);
        // TYPE_NULL keeps the soft keyboard closed for the date field; its value comes only from
        // the date picker.
        registerDateText.setInputType(InputType.TYPE_NULL);
        milesEdit = (EditText) rootView.findViewById(R.id.xslicheng);
        // Both mileage listeners receive the handler so that they can post messages to it.
        milesEdit.setOnEditorActionListener(new ImeActionListener(handler));
        milesEdit.addTextChangedListener(new NumberInputWatcher(handler));
        milesEdit.setOnFocusChangeListener(new HintToggleListener());

        rootView.findViewById(R.id.ll_qcpinpai).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qccity).setOnClickListener(this);
        rootView.findViewById(R.id.ll_spshijian).setOnClickListener(this);
        rootView.findViewById(R.id.ll_xslicheng).setOnClickListener(this);
        bindSubmitButtons();
        // The location lookup is set up only when location is enabled on the device.
        if (CarloanUtils.isLocationEnabled(getActivity())) {
            dataLoader.setBaiduLocation(getActivity());
        }
    }

    @Override
    public void initData() {
        // restoreConditions writes into the text views, so initViews must already have found them.
        restoreConditions();
        loadEvalCount();
    }

    @Override
    public void initListeners() {
        loadEvalCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The count is refreshed each time the fragment is shown again.
        if (!hidden) {
            loadEvalCount();
        }
    }

    private void loadEvalCount() {
        ThreadPoolUtils.execute(new EvalCountLoader());
    }

    /**
     * Both buttons share one path and differ only in sellMode. submit reads sellMode to choose the
     * extra request, the selectSell flag and the tracked report name.
     */
    private void bindSubmitButtons() {
        rootView.findViewById(R.id.sell_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getNaviActivity(), "sell_car_price_report");
                sellMode = true;
                registerDeviceThenSubmit();
            }
        });
        rootView.findViewById(R.id.buy_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getNaviActivity(), "buy_car_price_report");
                sellMode = false;
                registerDeviceThenSubmit();
            }
        });
    }

    /**
     * Sell-side click record. It posts the device token with the brand and series ids and only
     * logs the response or the error, so nothing waits for it.
     */
    private void sendFavorClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_token", BaseApplication.getDeviceToken());
        map.put("series_id", "" + seriesId);
        map.put("brand_id", "" + brandId);
        // The request runs on the io scheduler, and its callbacks come back on the Android main
        // thread.
        ApiClient.postObject(false, ApiClient.MODE_APP, "api/lib/util/sta_favor_car_eval_click/add_click", map)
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
                        e.printStackTrace();
                    }

                    public void handleResult(com.google.gson.JsonObject o) {
                        logError(o.toString());
                    }
                });
    }

    /**
     * Buy-side push request. The city is sent as its id, and the user's phone name field is added
     * only when someone is logged in.
     */
    private void sendBuyPush() {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_token", BaseApplication.getDeviceToken());
        map.put("series", "" + seriesId);
        map.put("brand", "" + brandId);
        map.put("city", "" + Data.getCityID(city));
        if (isLoggedIn())
            map.put("tel", ((Car300Application) getNaviActivity().getApplication()).getUsername());

        ApiClient.postObject(true, ApiClient.MODE_APP, "util/car/buy_car_eval_push", map)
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
                        e.printStackTrace();
                    }

                    public void handleResult(com.google.gson.JsonObject o) {
                        logError(o.toString());
                    }
                });
    }

    /**
     * Checks the saved isRegisterDeviceId flag. If it is not "true", logDevice runs on a pool
     * thread. On success, submit is posted back through the handler and skipped if the fragment
     * has detached by then. On failure, message 4 carries a network error text.
     */
    private void registerDeviceThenSubmit() {
        if ("true".equals(dataLoader.load(getActivity(), "isRegisterDeviceId", "false"))) {
            submit();
        } else {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (dataLoader.logDevice())
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null)
                                    submit();
                            }
                        });
                    else {
                        handler.obtainMessage(4, "网络开小差了，请检查网络！").sendToTarget();
                    }
                }
            });
        }
    }

    private void submit() {
        // checkAssessForm returns the mileage. A value of 0 or less means the form failed, and
        // submission stops here.
        float miles = checkAssessForm(modelId, modelText, city, cityText, registerDate, registerDateText,
                milesEdit, "AssessFragmentCity");
        if (miles <= 0) {
            return;
        }
        // Choices are saved only after validation, so restoreConditions brings back the last
        // submitted form.
        saveConditions();
        Intent intent = new Intent();

        // The city name is turned into an id, and the province id is derived from that id.
        int cityId = Data.getCityID(city);

        BaseAssessInfo assessInfo = new BaseAssessInfo();
        assessInfo.setCity(cityId + "");
        assessInfo.setProv(Data.getCityProvinceID(cityId) + "");
        assessInfo.setBrand(brandId + "");
        assessInfo.setBrandName(brandName);
        assessInfo.setSeries(seriesId + "");
        assessInfo.setSeriesName(seriesName);
        assessInfo.setModel(modelId + "");
        assessInfo.setModelName(modelName);
        // The mileage is passed as a float string; for example, 3.5 becomes "3.5".
        assessInfo.setMile(miles + "");
        assessInfo.setRegDate(registerDate);
        assessInfo.setMinRegYear(minRegYear + "");
        assessInfo.setMaxRegYear(maxRegYear + "");
        intent.putExtra("assessInfo", assessInfo);
        // Only the sell path sets selectSell; the buy path leaves the extra absent.
        if (sellMode) {
            sendFavorClick();
            intent.putExtra("selectSell", true);
            CarLoanEventTracker.getInstance().trackValuationReportEntry("爱车估值报告", brandName, seriesName, city, modelName);
        } else {
            sendBuyPush();
            CarLoanEventTracker.getInstance().trackValuationReportEntry("买车查价报告", brandName, seriesName, city, modelName);
        }
        intent.setClass(getNaviActivity(), NewAssessResultActivity.class);
        startActivity(intent);
    }

    /**
     * 清除首次上牌时间
     */
    private void clearRegisterDate() {
        // Called when a new model is picked, because the old date may fall outside the new model's
        // year range.
        registerDateText.setText("");
        registerDate = "";
    }

    /**
     * 标识是买车还是卖车
     */
    private boolean sellMode = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every field unchanged.
        if (resultCode == FragmentActivity.RESULT_OK) {
            switch (requestCode) {
                case 4000:
                    registerDate = data.getStringExtra("date");
                    registerDateText.setText(registerDate);
                    break;
                case 5000:
                    // 获取品牌ID，车系ID
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                    ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    // Without modelInfo, the brand and series still change, but the model, the
                    // years and the date keep their old values.
                    if (modelInfo != null) {
                        modelId = modelInfo.getId();
                        modelName = modelInfo.getName();
                        minRegYear = modelInfo.getMinRegYear();
                        maxRegYear = modelInfo.getMaxRegYear();
                        modelText.setText(modelName);
                        clearRegisterDate();
                    }
                    break;
                case 6000:
                    String selectedCity = data.getStringExtra("city");
                    // A null city from the picker keeps the current city.
                    if (selectedCity != null) {
                        city = selectedCity;
                        cityText.setText(city);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on a pool thread. On success it posts message 6 with the data that feeds the counter
     * and the rate line.
     */
    private class EvalCountLoader implements Runnable {
        @Override
        public void run() {
            RestResult result = dataLoader.getEvalCount();
            if (result.isSuccess()) {
                handler.obtainMessage(6, result.getData()).sendToTarget();
            } else {
                handler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * 恢复上次记录的车系车型和城市选择
     */
    private void restoreConditions() {
        // Reads the map that saveConditions writes, using the same keys. The saved city entry is
        // not read back; the city comes from getAssessCity instead.
        Map<String, String> AssessConditionMap = dataLoader.loadMap("AssessConditionMap");
        brandId = CarloanUtils.parseIntSafe((Object) AssessConditionMap.get("brandId"));
        brandName = AssessConditionMap.get("brandName");
        seriesId = CarloanUtils.parseIntSafe((Object) AssessConditionMap.get("seriesId"));
        seriesName = AssessConditionMap.get("series_name");
        modelId = CarloanUtils.parseIntSafe((Object) AssessConditionMap.get("modelId"));
        modelName = AssessConditionMap.get("modelName");
        minRegYear = CarloanUtils.parseIntSafe((Object) AssessConditionMap.get("minRegYear"));
        maxRegYear = CarloanUtils.parseIntSafe((Object) AssessConditionMap.get("maxRegYear"));
        registerDate = AssessConditionMap.get("registerDate");
        milesStr = AssessConditionMap.get("milesStr");
        modelText.setText(modelName);
        registerDateText.setText(registerDate);
        milesEdit.setText(milesStr);
        restoreCity();
    }

    private void restoreCity() {
        city = dataLoader.getAssessCity();
        Log.d("QuickAssessFragment", "估值城市 = " + city);
        cityText.setText(city);
    }

    /**
     * Stores the current picks under AssessConditionMap. The mileage is taken trimmed from the
     * edit text rather than from milesStr.
     */
    private void saveConditions() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("brandId", String.valueOf(brandId));
        map.put("brandName", brandName);
        map.put("seriesId", String.valueOf(seriesId));
        map.put("series_name", seriesName);
        map.put("modelId", String.valueOf(modelId));
        map.put("modelName", modelName);
        map.put("minRegYear", String.valueOf(minRegYear));
        map.put("maxRegYear", String.valueOf(maxRegYear));
        map.put("city", city);
        map.put("registerDate", registerDate);
        map.put("milesStr", milesEdit.getText().toString().trim());
        dataLoader.saveMap("AssessConditionMap", map);
    }
}
