/*
 * Collects a pricing form and turns it into a paid-pricing order. Model, city and registration
 * date arrive through onActivityResult under request codes 5000, 6000 and 4000. The colour list is
 * fetched by ColorLoader on a pool thread and comes back through the handler as a dialog, and each
 * condition grade is chosen in its own dialog. submit checks the fields, stores them as JSON in
 * params, and calls createOrder directly or only after login returns with code 1000. createOrder
 * posts params with RxJava, working on an I/O thread and answering on the main thread, and on
 * success opens the pay screen with the new order.
 */
package com.fenronor.fragment.accuratedingjia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenronor.activity.CarSelectorActivity;
import com.fenronor.activity.DateActivity;
import com.fenronor.activity.GetAllCityActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.fenronor.data.BaseJson;
import com.fenronor.data.Data;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.MtncOrder;
import com.fenronor.data.RestResult;
import com.fenronor.data.TwoInfo;
import com.fenronor.fragment.BaseFragment;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精准定价: the form of the precise-pricing tab of AssessFlags. It takes the model, city,
 * registration date, mileage, transfer count, colour and the three condition grades, creates a
 * pricing order for the logged-in user and opens its payment; the paid order's report is then
 * read from the order list.
 */
public class AccurateAssessFragment extends BaseFragment {

    /**
     * Condition grades as shown, and the level codes the server and the pay screen read, by index.
     */
    private static final String[] GRADES = {"优", "良", "中", "差"};
    /**
     * Indexed together with GRADES; for example, picking 良 at index 1 stores level_b.
     */
    private static final String[] LEVELS = {"level_a", "level_b", "level_c", "level_d"};
    /**
     * Titles and params keys of the three conditions: exterior, interior and working state.
     */
    private static final String[] CONDITION_TITLES = {"车辆外观", "内饰状况", "工况"};
    /**
     * The same index addresses CONDITION_TITLES, conditionTexts and conditionLevels, so all four
     * must keep one order.
     */
    private static final String[] CONDITION_KEYS = {"surface", "interior", "work_state"};

    private TextView modelText;
    private TextView cityText;
    private TextView regDateText;
    private TextView colorText;
    private EditText milesEdit;
    private EditText transferEdit;
    private TextView[] conditionTexts;

    /**
     * Zero means no model has been chosen yet. A zero modelId blocks the date picker, and it is
     * what checkAssessForm receives.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;
    private String modelName = "";
    /**
     * The model's registration year range, 0 until a model is chosen; it is passed to the date
     * picker only when it forms a valid range.
     */
    private int minRegYear = 0;
    private int maxRegYear = 0;
    /**
     * Starts from the city the loader stores for this form and changes only with a non-null pick.
     */
    private String city = "";
    private String regDate = "";
    /**
     * An empty colour means none was chosen, and the colour key is then left out of the form.
     */
    private String color = "";
    /**
     * Level codes of the conditions, "" until chosen, in CONDITION_KEYS order.
     */
    private final String[] conditionLevels = {"", "", ""};
    /**
     * JSON of the form last submitted; sent to create the order and handed to the pay screen.
     */
    private String params;

    /**
     * what 1 carries the colour list, 0 an error text; dropped once the fragment is detached.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            // Both message codes only follow the colour load, so the loading dialog is closed for
            // either one.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 0:
                    showToast((String) msg.obj);
                    break;
                case 1:
                    showColorDialog((List<TwoInfo>) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accurate_assess, container, false);
    }

    @Override
    public void initViews() {
        modelText = (TextView) rootView.findViewById(R.id.tv_acc_model);
        cityText = (TextView) rootView.findViewById(R.id.tv_acc_city);
        regDateText = (TextView) rootView.findViewById(R.id.tv_acc_reg_date);
        colorText = (TextView) rootView.findViewById(R.id.tv_acc_color);
        milesEdit = (EditText) rootView.findViewById(R.id.et_acc_miles);
        transferEdit = (EditText) rootView.findViewById(R.id.et_acc_transfer);
        // Must be built in CONDITION_KEYS order, since showGradeDialog and submit index this array
        // by condition.
        conditionTexts = new TextView[]{
                (TextView) rootView.findViewById(R.id.tv_acc_surface),
                (TextView) rootView.findViewById(R.id.tv_acc_interior),
                (TextView) rootView.findViewById(R.id.tv_acc_work_state)};
        rootView.findViewById(R.id.ll_acc_model).setOnClickListener(this);
        rootView.findViewById(R.id.ll_acc_city).setOnClickListener(this);
        rootView.findViewById(R.id.ll_acc_reg_date).setOnClickListener(this);
        rootView.findViewById(R.id.ll_acc_color).setOnClickListener(this);
        rootView.findViewById(R.id.ll_acc_surface).setOnClickListener(this);
        rootView.findViewById(R.id.ll_acc_interior).setOnClickListener(this);
        rootView.findViewById(R.id.ll_acc_work_state).setOnClickListener(this);
        rootView.findViewById(R.id.acc_submit).setOnClickListener(this);
        city = dataLoader.getAccAssessCity();
        cityText.setText(city);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_acc_model:
                intent = new Intent(getActivity(), CarSelectorActivity.class);
                intent.putExtra("category", "assess");
                intent.putExtra("carSelectLevel", 3);
                // The request code tells onActivityResult which pick came back: 5000 for the
                // model, 6000 for the city, 4000 for the date, and 1000 for login.
                startActivityForResult(intent, 5000);
                break;
            case R.id.ll_acc_city:
                intent = new Intent(getActivity(), GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;
            case R.id.ll_acc_reg_date:
                // The year range of the date picker comes from the chosen model.
                if (modelId == 0) {
                    showToast("请先选择车型");
                } else {
                    intent = new Intent(getActivity(), DateActivity.class);
                    // The range is sent only when it is usable. For example, 2010 to 2015 is
                    // passed on, while a model with minRegYear 0 gets the picker's own range.
                    if (minRegYear > 0 && maxRegYear >= minRegYear) {
                        intent.putExtra("minRegYear", minRegYear);
                        intent.putExtra("maxRegYear", maxRegYear);
                    }
                    intent.putExtra("title", "选择上牌时间");
                    startActivityForResult(intent, 4000);
                }
                break;
            case R.id.ll_acc_color:
                // The dialog opens before the pool task starts, and the handler closes it on
                // either outcome.
                loadingDialog.setMessage("加载中...");
                loadingDialog.show();
                ThreadPoolUtils.execute(new ColorLoader());
                break;
            case R.id.ll_acc_surface:
                // The indexes 0, 1 and 2 follow CONDITION_KEYS: exterior, interior, then working
                // state.
                showGradeDialog(0);
                break;
            case R.id.ll_acc_interior:
                showGradeDialog(1);
                break;
            case R.id.ll_acc_work_state:
                showGradeDialog(2);
                break;
            case R.id.acc_submit:
                ViewHelper.hideSoftKeyboard(v);
                submit();
                break;
        }
    }

    private void showGradeDialog(final int index) {
        new AlertDialog.Builder(getActivity())
                .setTitle(CONDITION_TITLES[index])
                .setItems(GRADES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog position indexes LEVELS and GRADES alike, so the stored code
                        // and the shown label always agree.
                        conditionLevels[index] = LEVELS[which];
                        conditionTexts[index].setText(GRADES[which]);
                    }
                })
                .show();
    }

    private void showColorDialog(List<TwoInfo> colors) {
        // Dialog labels come from each colour's main text. The chosen label itself becomes the
        // colour that is sent, and an empty list gives a dialog with no choices.
        final String[] names = new String[colors.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = colors.get(i).getMain();
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("车身颜色")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        color = names[which];
                        colorText.setText(color);
                    }
                })
                .show();
    }

    /**
     * The valuation form's checks (model, city, date, mileage) first, then the transfers and the
     * conditions; the first failure shakes its field; the colour is optional.
     */
    private void submit() {
        // checkAssessForm returns the mileage once its checks pass. A value of 0 or below means a
        // check failed, and submit stops there.
        float miles = checkAssessForm(modelId, modelText, city, cityText, regDate, regDateText, milesEdit,
                "AccAssessFragmentCity");
        if (miles <= 0) {
            return;
        }
        String transferStr = transferEdit.getText().toString().trim();
        // An empty or non-numeric transfer count stops submit before the conditions are checked.
        if (!CarloanUtils.isNumeric(transferStr)) {
            showToast("请输入过户次数");
            ViewHelper.shakeView(transferEdit);
            return;
        }
        // Conditions are checked in CONDITION_KEYS order, and only the first one still unset is
        // reported.
        for (int i = 0; i < conditionLevels.length; i++) {
            if (conditionLevels[i].isEmpty()) {
                showToast("请选择" + CONDITION_TITLES[i]);
                ViewHelper.shakeView(conditionTexts[i]);
                return;
            }
        }

        // The province is looked up from the city ID, so both keys always come from the same city
        // name.
        int cityId = Data.getCityID(city);
        Map<String, String> form = new HashMap<>();
        form.put("prov", String.valueOf(Data.getCityProvinceID(cityId)));
        form.put("city", String.valueOf(cityId));
        form.put("brand", String.valueOf(brandId));
        form.put("series", String.valueOf(seriesId));
        form.put("model", String.valueOf(modelId));
        form.put("regDate", regDate);
        // The mileage goes out as float text; for example, 5 becomes "5.0".
        form.put("mile", String.valueOf(miles));
        form.put("transfer_times", transferStr);
        if (CarloanUtils.isValidText(color)) {
            form.put("color", color);
        }
        for (int i = 0; i < CONDITION_KEYS.length; i++) {
            form.put(CONDITION_KEYS[i], conditionLevels[i]);
        }
        // Each submit overwrites params, so an order created after login always uses the latest
        // form.
        params = new Gson().toJson(form);

        // Without a user, login is asked with code 1000 and onActivityResult creates the order.
        if (isLoggedIn()) {
            createOrder();
        } else {
            requireLogin(1000);
        }
    }

    private void createOrder() {
        loadingDialog.setMessage("创建订单...");
        loadingDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("params", params);
        // The network call runs on an I/O thread, and the callbacks below run on the main thread,
        // where they can touch the views.
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/pricing_order_create", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        // A response that arrives after the fragment has left its activity is
                        // ignored, so no view or resource is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        loadingDialog.dismiss();
                        BaseJson baseJson = CarloanUtils.parseBaseJson(response.toString());
                        // The unpaid order goes to the pay screen; a refusal shows the server's
                        // message and the form stays.
                        if (baseJson.isStatus()) {
                            // The order ID and price in the response data are passed to the pay
                            // screen along with the submitted form and model name.
                            MtncOrder order = new Gson().fromJson(baseJson.getData(), MtncOrder.class);
                            Intent intent = new Intent(getActivity(), AccurateDingJiaPayActivity.class);
                            intent.putExtra("order_id", order.getOrder_id());
                            intent.putExtra("price", order.getPrice());
                            intent.putExtra("params", params);
                            intent.putExtra("modelName", modelName);
                            startActivity(intent);
                        } else {
                            showToast(baseJson.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        loadingDialog.dismiss();
                        // Any transport failure shows one generic network message, and the form
                        // stays filled.
                        showToast(getResources().getString(R.string.network_error_new));
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result changes nothing. After a cancelled login, params is kept and the
        // order is created only on a later submit.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    createOrder();
                    break;
                case 4000:
                    // The picker's date text is stored exactly as returned and sent as regDate.
                    regDate = data.getStringExtra("date");
                    regDateText.setText(regDate);
                    break;
                case 5000:
                    // Missing IDs fall back to 0; brand and series are sent as the picker returned
                    // them.
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    // Without model info, the previous model, year range and date are all kept.
                    if (modelInfo != null) {
                        modelId = modelInfo.getId();
                        modelName = modelInfo.getName();
                        minRegYear = modelInfo.getMinRegYear();
                        maxRegYear = modelInfo.getMaxRegYear();
                        modelText.setText(modelName);
                        // Another model may have another year range, so the date is chosen again.
                        regDate = "";
                        regDateText.setText("");
                    }
                    break;
                case 6000:
                    String selectedCity = data.getStringExtra("city");
                    // A null city, for example from a picker that returned none, leaves the
                    // previous city in place.
                    if (selectedCity != null) {
                        city = selectedCity;
                        cityText.setText(city);
                    }
                    break;
            }
        }
    }

    /**
     * Loads the colour names on a pool thread and posts them to the handler.
     */
    private class ColorLoader implements Runnable {
        @Override
        public void run() {
            // loadCarColor blocks, which is why it runs on a pool thread rather than on the main
            // thread.
            RestResult result = dataLoader.loadCarColor();
            if (result.isSuccess()) {
                // The handler casts this data to a list of TwoInfo for the colour dialog.
                handler.obtainMessage(1, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }
}
