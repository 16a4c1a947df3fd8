/*
 * Collects a car's VIN, model, city, registration date, mileage and consent to an agreement, and
 * posts them to create a history-pricing order, which then opens the payment screen. Typing a VIN
 * runs VinTextWatcher, which reformats the text and, once 17 characters are present, asks the
 * server whether the VIN is supported; a successful answer fills carInfo and sets lastVin. That
 * confirmed lastVin gates model selection, the submit button styling and submit itself. Pickers
 * for city, model and date return through onActivityResult by request code, and submit either
 * creates the order at once or asks for login first and resumes with createOrder.
 */
package com.fenronor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronor.activity.CarSelectorActivity;
import com.fenronor.activity.DateActivity;
import com.fenronor.activity.GetAllCityActivity;
import com.fenronor.activity.MaintenanceQueryActivity;
import com.fenronor.activity.NaviActivity;
import com.fenronor.activity.PayActivity;
import com.fenronor.activity.R;
import com.fenronor.activity.webview.SimpleWebViewActivity;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.ImeActionListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.component.NumberInputWatcher;
import com.fenronor.data.BaseJson;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.data.ModelInfo;
import com.fenronor.data.MtncOrder;
import com.fenronor.data.TwoInfo;
import com.fenronor.data.VinInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.VinKeyboardHelper;
import com.fenronor.util.VinPasteHelper;
import com.fenronor.util.VinRecognizer;
import com.fenronor.util.ViewHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HistoryAssessFragment extends BaseFragment {
    /**
     * The text can contain spaces added by VIN formatting, so every comparison against lastVin
     * strips them first with replace(" ", "").
     */
    EditText vinInput;

    ImageView vinDelete;

    TextView tipText;

    CheckBox agreeCheck;

    View divider;

    EditText engineInput;

    /**
     * Made visible only when the VIN check reports that an engine number is needed; while visible,
     * updateSubmitState and submit both require engineInput to be non-blank.
     */
    RelativeLayout engineLayout;

    /**
     * Looked up in the host activity's view rather than in rootView, so the custom VIN keyboard
     * sits outside this fragment's own layout.
     */
    LinearLayout keyboardLayout;

    private TextView dateText = null;
    private TextView brandText = null;
    private TextView cityText = null;
    private EditText mileageInput = null;
    private Button submitButton = null;
    /**
     * Zero means nothing has been chosen yet; modelId 0 keeps the submit button in its default
     * style and makes submit ask for a model.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;
    private String modelName = "";
    /**
     * Bounds taken from the chosen model and passed to the date picker only when min > 0 and max
     * >= min, e.g. 2010 and 2015 are passed, while 0 and 0 are not.
     */
    private int minRegYear = 0;
    private int maxRegYear = 0;
    private String city = "";
    private String regDate = "";
    /**
     * Refreshed only in updateSubmitState; submit and createOrder read this cached copy instead of
     * reading the mileage field again.
     */
    private String miles = "";
    private String brandName;
    private String seriesName;
    /**
     * Holds the last space-free 17-character VIN that the server check accepted. Its starting
     * value "-1" can never equal a 17-character VIN, so it means "no confirmed VIN".
     */
    private String lastVin = "-1";
    private VinKeyboardHelper vinKeyboard;

    public HistoryAssessFragment() {
        Log.i("CarHistoryAssess", "create CarHistoryAssessFragment");
    }

    /**
     * Filled by the VIN check: main holds the series name, attach holds the series id as text and
     * other holds the brand id as text. The series-mismatch checks compare seriesId against
     * attach.
     */
    private TwoInfo carInfo = new TwoInfo();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_history_assess, container, false);
    }

    @Override
    public void onClick(View v) {
        Context c = getActivity();
        switch (v.getId()) {
            // 切换城市——更改城市
            case R.id.ll_qccity: {
                Intent intent = new Intent();
                intent.setClass(c, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                // The chosen city comes back under request code 6000 in onActivityResult.
                startActivityForResult(intent, 6000);
                break;
            }
            // 切换品牌——跳转切换品牌，在Activity的ResultCode = RESULT_OK的时候，执行选择逻辑
            case R.id.ll_qcpinpai: {
                // Checks the raw text with spaces included, so it can pass with fewer than 17 VIN
                // characters; in that case the lastVin comparison below rejects it, because
                // lastVin is either "-1" or a full 17-character VIN.
                if (vinInput.getText().toString().length() < 17) {
                    showToast("请输入车架号");
                    return;
                }

                // The model selector opens only after the server has confirmed the VIN now in the
                // field; otherwise the tip text is shaken.
                if (!lastVin.equals(vinInput.getText().toString().replace(" ", ""))) {
                    ViewHelper.shakeView(tipText);
                    return;
                }

                Intent intent = new Intent();
                // Passes the brand id, series id and series name returned by the VIN check to the
                // selector; the result comes back under request code 5000.
                HashMap<String, String> map = new HashMap<>();
                map.put("brand", carInfo.getOther());
                map.put("series", carInfo.getAttach());
                map.put("series_name", carInfo.getMain());
                intent.putExtra("CarSearchMap", map);
                intent.setClass(getActivity(), CarSelectorActivity.class);
                intent.putExtra("category", "assess");
                intent
                        .putExtra("carSelectLevel",
                                3);
                startActivityForResult(intent, 5000);
                break;
            }
            // 切换上牌时间
            case R.id.ll_spshijian: {
                // The model label is set only after a model whose series matches the VIN is
                // accepted, so an empty label means no usable model yet.
                if (brandText.getText() == null || brandText.getText().length() == 0) {
                    showToast("请先选择车型");
                    return;
                }
                if (vinInput.getText().toString().length() < 17) {
                    showToast("请输入车架号");
                    return;
                }

                // A model whose series differs from the VIN's series blocks date selection and
                // shows the mismatch dialog instead.
                if (!String.valueOf(seriesId).equals(carInfo.getAttach())) {
                    showMismatchDialog();
                    return;
                }
                Intent intent = new Intent(c, DateActivity.class);
                // Both bounds go to the picker only when they form a valid range; otherwise the
                // picker opens without year limits.
                boolean hasConstraint = minRegYear > 0 & maxRegYear >= minRegYear;
                if (hasConstraint) {
                    intent.putExtra("minRegYear", minRegYear);
                    intent.putExtra("maxRegYear", maxRegYear);
                }
                intent.putExtra("title", "选择上牌时间");
                startActivityForResult(intent, 4000);
                break;
            }
            // 行驶里程
            case R.id.ll_xslicheng: {
                // The whole mileage row acts as a tap target that focuses the mileage field and
                // opens the system keyboard.
                ViewHelper.showSoftKeyboard(mileageInput);
            }
            break;
            // 立即上传
            case R.id.sell_submit: {
                submit();
                break;
            }
            case R.id.ll_hide: {
                // Clearing focus makes the VIN focus listener hide the custom keyboard.
                vinInput.clearFocus();
                break;
            }
            case R.id.maintain: {
                // This view and maintain_tv open the same help page about where to find the VIN.
                CarloanUtils.handleSchemeUrl(DataLoader.getServerURL() + "/h5pages/H5pages/where_vin", getContext(), "车架号在哪找", false);
                break;
            }
            case R.id.maintain_tv: {
                CarloanUtils.handleSchemeUrl(DataLoader.getServerURL() + "/h5pages/H5pages/where_vin", getContext(), "车架号在哪找", false);
                break;
            }
            case R.id.tv_agreement: {
                Intent i = new Intent(getActivity(), SimpleWebViewActivity.class);
                i.putExtra("url", "https://www.carvaluation.example/activity/history_pricing_agreement.html");
                startActivity(i);
                break;
            }
            case R.id.iv_vin: {
                // onStart shows the loading dialog. On success the recognized VIN is written into
                // the field, which runs VinTextWatcher and therefore the server support check; on
                // failure the message is shown as a toast.
                VinRecognizer.recognizeVin(getActivity(), new VinRecognizer.VinCallback() {
                    @Override
                    public void onSuccess(VinInfo info) {
                        vinInput.setText(info.getVin());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingDialog.dismiss();
                        ToastHelper.show(getActivity(), msg);
                    }

                    @Override
                    public void onStart() {
                        loadingDialog.setMessage("正在识别，请稍后");
                        loadingDialog.show();
                    }
                });
                break;
            }
            case R.id.lin_check: {
                // Lets a tap anywhere on the row toggle the agreement checkbox.
                if (agreeCheck.isChecked())
                    agreeCheck.setChecked(false);
                else
                    agreeCheck.setChecked(true);
                break;
            }
            case R.id.tv_kb_done: {
                vinInput.clearFocus();
                break;
            }
            case R.id.et_vin: {
                // The focus listener opens the keyboard only when focus changes, so a tap on a
                // field that is already focused needs this explicit show.
                if (!vinKeyboard.isShowing()) {
                    vinKeyboard.show();
                }
                break;
            }
            case R.id.tv_vin: {
                if (!vinKeyboard.isShowing()) {
                    vinKeyboard.show();
                }
                break;
            }
            case R.id.vin_del: {
                // Emptying the field runs VinTextWatcher with empty text, which hides the delete
                // icon and resets lastVin to "-1".
                vinInput.setText("");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        NaviActivity activity = getNaviActivity();
        loadingDialog = new LoadingDialog(activity);
        cityText = (TextView) rootView.findViewById(R.id.qccity);
        brandText = (TextView) rootView.findViewById(R.id.qcpinpai);
        dateText = (TextView) rootView.findViewById(R.id.spshijian);
        dateText.setText(regDate);
        // The date label cannot be typed into; the date is set only from the picker result.
        dateText.setInputType(InputType.TYPE_NULL);
        mileageInput = (EditText) rootView.findViewById(R.id.xslicheng);
        // Both mileage listeners report back through the shared handler, whose message cases are
        // handled below.
        mileageInput.setOnEditorActionListener(new ImeActionListener(handler));
        mileageInput.addTextChangedListener(new NumberInputWatcher(handler));
        mileageInput.setOnFocusChangeListener(new HintToggleListener());
        vinInput = (EditText) rootView.findViewById(R.id.et_vin);
        vinInput.setOnClickListener(this);
        vinDelete = (ImageView) rootView.findViewById(R.id.vin_del);
        vinDelete.setOnClickListener(this);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        agreeCheck = (CheckBox) rootView.findViewById(com.xhe.toasty.R.id.checkbox);
        // Consent starts out checked.
        agreeCheck.setChecked(true);
        divider = rootView.findViewById(R.id.line);
        engineInput = (EditText) rootView.findViewById(R.id.engine);
        engineLayout = (RelativeLayout) rootView.findViewById(R.id.ll_engine);
        keyboardLayout = (LinearLayout) getNaviActivity().findViewById(R.id.ll_kb);
        keyboardLayout.findViewById(R.id.tv_kb_done).setOnClickListener(this);
        rootView.findViewById(R.id.ll_hide).setOnClickListener(this);
        rootView.findViewById(R.id.maintain).setOnClickListener(this);
        rootView.findViewById(R.id.maintain_tv).setOnClickListener(this);
        rootView.findViewById(R.id.tv_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.lin_check).setOnClickListener(this);
        rootView.findViewById(R.id.iv_vin).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qcpinpai).setOnClickListener(this);
        rootView.findViewById(R.id.ll_qccity).setOnClickListener(this);
        rootView.findViewById(R.id.ll_spshijian).setOnClickListener(this);
        rootView.findViewById(R.id.ll_xslicheng).setOnClickListener(this);
        rootView.findViewById(R.id.tv_vin).setOnClickListener(this);
        submitButton = (Button) rootView.findViewById(R.id.sell_submit);
        submitButton.setOnClickListener(this);
        setupInputListeners();

        // Location is requested only when the device reports that location is enabled.
        if (CarloanUtils.isLocationEnabled(getActivity()))
            dataLoader.setBaiduLocation(getActivity());

        loadInitCity();
    }

    @Override
    public void initData() {
        // The only data loaded on start is the header banner.
        loadBanner();
    }

    /**
     * Public entry point for filling the VIN from the clipboard; the filled text goes through
     * VinTextWatcher like typed input.
     */
    public void pasteVinFromClipboard() {
        VinPasteHelper.fillVinFromClipboard(vinInput, getActivity());
    }

    @Override
    public void initListeners() {
    }

    /**
     * Every message is dropped once the fragment is detached (getActivity() returns null), so no
     * view is touched after that.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Activity activity = getActivity();
            if (activity != null) {
                switch (msg.what) {
                    case 60: {
                        // Case 60 sets the field to msg.obj minus its last character and puts the
                        // caret at the end, e.g. "12.345" becomes "12.34" with the caret at 5.
                        String milesStr = (String) msg.obj;
                        mileageInput.setText(milesStr.substring(0, milesStr.length() - 1));
                        mileageInput.setSelection(milesStr.length() - 1);
                        break;
                    }
                    case 40: {
                        // Case 40 only refreshes the button style, case 41 runs the full submit,
                        // and case 5 closes the loading dialog and shows msg.obj as a toast.
                        updateSubmitState();
                        break;
                    }
                    case 41: {
                        submit();
                        break;
                    }
                    case 5: {
                        loadingDialog.dismiss();
                        showToast((String) msg.obj);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only restyles the submit button and never blocks a click; submit repeats each check itself.
     * The button looks enabled only when model, city, date, mileage, consent and a confirmed VIN
     * are all present, plus an engine number when that row is shown.
     */
    private void updateSubmitState() {
        // Also refreshes the cached mileage string that submit and createOrder read.
        miles = mileageInput.getText().toString().trim();
        if (modelId != 0 && CarloanUtils.isValidText(city)
                && !regDate.isEmpty() && !TextUtils.isEmpty(miles) && agreeCheck.isChecked()
                && lastVin.equals(vinInput.getText().toString().replace(" ", ""))) {
            if (engineLayout.getVisibility() != View.VISIBLE
                    || !CarloanUtils.isBlank(engineInput.getText().toString())) {
                ViewHelper.setButtonCanBackground(submitButton);
                return;
            }
        }
        ViewHelper.setButtonDefaultBackground(submitButton);
        return;
    }

    private void submit() {
        // The checks run in a fixed order and the first one that fails shows a toast or shakes a
        // view and stops, so the user sees one problem at a time.
        if (vinInput.getText().toString().length() < 17) {
            showToast("请输入车架号");
            return;
        }

        if (!lastVin.equals(vinInput.getText().toString().replace(" ", ""))) {
            ViewHelper.shakeView(tipText);
            return;
        }

        // The series mismatch is checked only once a model has been chosen; with no model, the
        // "choose a model" check below handles it.
        if (modelId != 0 && !String.valueOf(seriesId).equals(carInfo.getAttach())) {
            showMismatchDialog();
            return;
        }

        if (engineLayout.getVisibility() == View.VISIBLE && CarloanUtils.isBlank(engineInput.getText().toString())) {
            showToast("请输入发动机号");
            ViewHelper.shakeView(engineLayout);
            return;
        }

        if (modelId == 0) {
            showToast("请选择车型");
            ViewHelper.shakeView(brandText);
            return;
        }
        if (!CarloanUtils.isValidText(city)) {
            showToast("请选择城市");
            ViewHelper.shakeView(cityText);
            return;
        }
        if (regDate.isEmpty()) {
            showToast("请填写上牌时间");
            ViewHelper.shakeView(dateText);
            return;
        }
        if (TextUtils.isEmpty(miles)) {
            showToast("请填写行驶里程");
            ViewHelper.shakeView(mileageInput);
            return;
        }
        if (!agreeCheck.isChecked()) {
            showToast("请同意用户协议");
            ViewHelper.shakeView(rootView.findViewById(R.id.lin_check));
            return;
        }


        // The city is saved before the mileage range check, so it is kept even when the mileage is
        // then rejected.
        dataLoader.saveCity("AssessFragmentCity", city);

        float mileage = CarloanUtils.parseFloatSafe(miles);
        // Mileage must be above 0, below 100 and must not end with a dot: "12.5" passes, while
        // "0", "100" and "12." are rejected.
        if (mileage <= 0 || mileage >= 100 || miles.endsWith(".")) {
            showToast(getString(R.string.invalid_miles));
            ViewHelper.shakeView(mileageInput);
            return;
        }

        // Conditions are saved before login is checked. requireLogin(1000) returns under request
        // code 1000, and onActivityResult then calls createOrder.
        saveConditions();
        if (isLoggedIn()) {
            createOrder();
        } else {
            requireLogin(1000);
        }
    }

    private void clearDate() {
        // Used after a new model is accepted, because the old date may fall outside the new
        // model's year range.
        dateText.setText("");
        regDate = "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; cancelled or failed results leave every field unchanged.
        if (resultCode == -1)
            switch (requestCode) {
                case 1000: {
                    createOrder();
                    break;
                }
                case 4000: {
                    regDate = data.getStringExtra("date");
                    dateText.setText(regDate);
                    updateSubmitState();
                    break;
                }
                case 5000: {
                    // The ids and names are stored before modelInfo is checked, so a result
                    // without modelInfo still changes brandId and seriesId but not the model.
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");

                    ModelInfo modelInfo = (ModelInfo) data
                            .getSerializableExtra("modelInfo");
                    if (modelInfo == null) {
                        break;
                    }
                    modelId = modelInfo.getId();
                    modelName = modelInfo.getName();
                    minRegYear = modelInfo.getMinRegYear();
                    maxRegYear = modelInfo.getMaxRegYear();

                    // The model fields are already updated at this point; on a mismatch only the
                    // label, the date reset and the button refresh are skipped.
                    if (!String.valueOf(seriesId).equals(carInfo.getAttach())) {
                        showMismatchDialog();
                        break;
                    }
                    brandText.setText(modelName);
                    // An accepted model gets its label, a tracking event and a cleared date, since
                    // its year range may differ from the previous model's.
                    CarLoanEventTracker.getInstance().trackUserValuationRecord("车史定价", seriesName);
                    clearDate();
                    updateSubmitState();
                    break;
                }
                case 6000: {
                    String c = data.getStringExtra("city");
                    // A result without a city leaves the current city in place.
                    if (c != null) {
                        city = c;
                        cityText.setText(city);
                        updateSubmitState();
                    }
                    break;
                }
            }
    }

    private void showMismatchDialog() {
        // A dialog that cannot be dismissed by tapping outside it; its confirm button opens the
        // dialer with the number from DataLoader.getTel().
        new DialogBuilder(getActivity())
                .setMessage(Html.fromHtml("您输入的车架号与所选车系" + seriesName + "不匹配，无法定价。如相关信息无误，请致电反馈。"))
                .setTitle("提示")
                .setConfirmText("立即反馈")
                .setCancelText("我知道了")
                .setCancelable(false)
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:"
                                        + DataLoader.getTel()));
                        // Devices without a dialer app throw here, and the catch turns that into a
                        // toast instead of a crash.
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "未找到系统拨号页面",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).create().show();
    }

    /**
     * Builds the order request from the current fields. The VIN is sent without spaces, engine_no
     * only when the engine field holds valid text, the city as its id and the mileage re-printed
     * from a float, e.g. "12" is sent as "12.0".
     */
    private void createOrder() {
        CarLoanEventTracker.getInstance()
                .trackCarHistoryPriceStart("车史定价页");
        loadingDialog.setMessage("创建订单...");
        loadingDialog.show();
        int cid = Data.getCityID(city);
        final float mileage = CarloanUtils.parseFloatSafe(miles);
        HashMap<String, String> params = new HashMap<>();
        params.put("vin", vinInput.getText().toString().replace(" ", ""));
        if (CarloanUtils.isValidText(engineInput.getText().toString())) {
            params.put("engine_no", engineInput.getText().toString());
        }
        params.put("brand_id", brandId + "");
        params.put("series_id", seriesId + "");
        params.put("model_id", modelId + "");
        params.put("city_id", cid + "");
        params.put("reg_date", regDate);
        params.put("mile_age", String.valueOf(mileage));
        // The request runs on the io scheduler and its callbacks on the Android main thread, so
        // they may update views directly.
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/vc_history_order_create", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((com.google.gson.JsonObject) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network failure closes the loading dialog and shows a generic error,
                        // leaving the form as it was.
                        loadingDialog.dismiss();
                        showToast(getResources().getString(R.string.network_error_new));
                    }

                    public void handleResponse(com.google.gson.JsonObject res) {
                        loadingDialog.dismiss();
                        // On a true status, the data part is parsed into an MtncOrder whose order
                        // id, price and VIN are handed to PayActivity with type "7"; otherwise the
                        // server message is shown.
                        BaseJson baseJson = CarloanUtils.parseBaseJson(res.toString());

                        if (baseJson.isStatus()) {
                            MtncOrder order = (new com.google.gson.Gson().fromJson(baseJson.getData(), MtncOrder.class));
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("type", "7");
                            intent.putExtra("order_id", order.getOrder_id());
                            intent.putExtra("money", order.getPrice());
                            intent.putExtra("vin", order.getVin());
                            startActivity(intent);
                        } else {
                            showToast(baseJson.getMsg());
                        }
                    }
                });
    }

    private void loadInitCity() {
        // The starting city comes from DataLoader when the views are first set up.
        city = dataLoader.getInitCity();
        Log.d("QuickAssessFragment", "估值城市 = " + city);
        cityText.setText(city);
    }

    private void saveConditions() {
        // Stores the current selections as strings under the key "HistoryAssessConditionMap"; zero
        // ids are stored as "0".
        Map<String, String> map = new HashMap<String, String>();
        map.put("brandId", String.valueOf(brandId));
        map.put("seriesId", String.valueOf(seriesId));
        map.put("modelId", String.valueOf(modelId));
        map.put("modelName", modelName);
        map.put("minRegYear", String.valueOf(minRegYear));
        map.put("maxRegYear", String.valueOf(maxRegYear));
        map.put("city", city);
        map.put("registerDate", regDate);
        map.put("milesStr", miles);
        dataLoader.saveMap("HistoryAssessConditionMap",
                map);
    }

    private void setupInputListeners() {
        // VIN input goes through VinTextWatcher, while any change to the engine number only
        // refreshes the button style.
        vinInput.addTextChangedListener(new VinTextWatcher());

        engineInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        // The keyboard helper is tied to the VIN field and to the activity-level keyboard layout
        // found in initViews.
        vinKeyboard = new VinKeyboardHelper(R.xml.vin_keyboard, keyboardLayout, getActivity(), vinInput);
        vinInput.setFocusableInTouchMode(true);
        // At API level 10 and below, the field gets no input type at all. Newer versions instead
        // keep the system keyboard hidden and call setShowSoftInputOnFocus(false) through
        // reflection; if that lookup or call throws, the stack trace is printed and the field
        // keeps its default keyboard behaviour.
        if (Build.VERSION.SDK_INT <= 10) {
            vinInput.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Hide the system keyboard on focus; the custom VIN keyboard is used instead
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(vinInput, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Gaining focus opens the custom keyboard and closes any system keyboard left open by the
        // engine field; losing focus closes the custom keyboard.
        vinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vinKeyboard.show();
                    ViewHelper.hideSoftKeyboard(engineInput);
                } else {
                    vinKeyboard.hide();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus here makes the focus listener hide the VIN keyboard when the screen is
        // left.
        vinInput.clearFocus();
    }

    @Override
    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs in two passes. Text that is not in formatted form, or that has lower-case letters, is
     * upper-cased, reformatted and written back; that write calls this watcher again with
     * formatted text, which then takes the check branch.
     */
    private class VinTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String vin;
            String input = s.toString();
            // Empty text skips reformatting and goes straight to the branch that hides the delete
            // icon and resets the tip.
            if (input.length() > 0 && (!MaintenanceQueryActivity.isFormattedVin(input) || CarloanUtils.hasLowerCase(input))) {
                String formattedVin = MaintenanceQueryActivity.formatVin(input.toUpperCase());
                // The caret is read before setText replaces the text. It moves to the end when it
                // was at or past the new end, or when it sat at 5, 10 or 15 and the new text is 6,
                // 11 or 16 long; otherwise it is put back where it was.
                int iFrom = vinInput.getSelectionStart();
                vinInput.setText(formattedVin);
                if(formattedVin.length() == 6 && iFrom == 5||formattedVin.length() == 11 && iFrom == 10||formattedVin.length() == 16 && iFrom == 15||iFrom>= formattedVin.length()){
                    vinInput.setSelection(formattedVin.length());
                }else{
                    vinInput.setSelection(iFrom);
                }
            } else {
                vin = input.replaceAll(" ", "");
                if (s.length() == 0) {
                    vinDelete.setVisibility(View.GONE);
                } else {
                    vinDelete.setVisibility(View.VISIBLE);
                }
                // A check runs only for a 17-character VIN that differs from the confirmed one, so
                // the same confirmed VIN is not checked twice. After a failure lastVin is "-1", so
                // entering the same VIN again asks the server again.
                if (vin.length() == 17 && !vin.equals(lastVin)) {
                    tipText.setText("正在查询中，请稍后...");
                    tipText.setTextColor(0xff666666);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("vin", vin);
                    ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/lib/util/Eval/check_vin_support", map)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onNext(Object o) {
                                    handleVinCheck((com.google.gson.JsonObject) o);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // A network failure only shows a toast; the tip keeps its
                                    // "querying" text and lastVin is unchanged.
                                    showToast(getResources().getString(R.string.network_error_new));
                                }

                                public void handleVinCheck(com.google.gson.JsonObject res) {
                                    // carInfo is filled on any positive answer, but lastVin is set
                                    // only if the field still holds this VIN (ignoring case), so a
                                    // reply for text that has since changed does not confirm the
                                    // new text.
                                    if (res.get("status").getAsBoolean()) {
                                        carInfo.setMain(res.get("series_name").getAsString());
                                        carInfo.setAttach("" + res.get("series_id").getAsInt());
                                        carInfo.setOther("" + res.get("brand_id").getAsInt());
                                        if (vin.equalsIgnoreCase(vinInput.getText().toString().replaceAll(" ", ""))) {
                                            lastVin = vin;
                                            tipText.setText(carInfo.getMain());
                                            tipText.setTextColor(0xff666666);
                                            divider.setBackgroundColor(0xffe5e5e5);
                                            updateSubmitState();
                                        }
                                        // The engine row is shown or hidden from every positive
                                        // answer, even one for text that has since changed.
                                        if (res.get("need_engine_no").getAsBoolean()) {
                                            engineLayout.setVisibility(View.VISIBLE);
                                            tipText.setText(carInfo.getMain() + " 该车系需要补充发动机号");
                                            tipText.setTextColor(0xff666666);
                                            divider.setBackgroundColor(0xffe5e5e5);
                                        } else engineLayout.setVisibility(View.GONE);
                                    } else {
                                        // A rejected VIN shows the server's error text and resets
                                        // lastVin to "-1", which blocks model selection and
                                        // submit.
                                        tipText.setText(res.get("error").getAsString());
                                        tipText.setTextColor(0xffff2500);
                                        divider.setBackgroundColor(0xffff2500);
                                        lastVin = "-1";
                                    }
                                }
                            });
                } else {
                    // This branch sees text that is not 17 characters long or that equals the
                    // confirmed VIN. Shorter text resets lastVin and shows a count, e.g. 12
                    // characters gives 12 typed and 5 left; a confirmed 17-character VIN keeps its
                    // series-name tip.
                    if (vin.length() < 17)
                        lastVin = "-1";
                    if (vin.length() < 17
                            || !vin.equals(lastVin)) {
                        tipText.setText("已输入" + vin.length() + "位，还差"
                                + (17 - vin.length()) + "位");
                        tipText.setTextColor(0xff666666);
                        divider.setBackgroundColor(0xffe5e5e5);
                    }
                    updateSubmitState();
                }
            }
        }

    }

    @Override
    public boolean isCacheEnabled() {
        if (vinKeyboard != null && vinKeyboard.isShowing()) {
            vinKeyboard.hide();
            return true;
        }
        return super.isCacheEnabled();
    }

    public void loadBanner() {
        // Banner errors are ignored, so the header keeps whatever the layout shows.
        ApiClient.getArray(true, ApiClient.MODE_APP, "util/Eval/getVehicleHistoryBanner", new HashMap<String, String>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleBanner((com.google.gson.JsonArray) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    public void handleBanner(com.google.gson.JsonArray array) {

                        // Only the first element of the returned array is used.
                        final com.google.gson.JsonObject banner = array.get(0).getAsJsonObject();
                        final String imageUrl = banner.get("image_url").getAsString();
                        ImageLoader.ImageOptions options = new ImageLoader.ImageOptions.Builder()
                                .setStubResId(R.drawable.precision_pricing_image_nor)
                                .setErrorResId(R.drawable.precision_pricing_image_nor)
                                .build();
                        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_head);

                        // Tapping the banner opens the sample report link given with it; the
                        // placeholder image is shown while loading and when loading fails.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CarloanUtils.handleSchemeUrl(banner.get("example_report").getAsString(), getActivity(), "车史定价样例", false);
                            }
                        });

                        ImageLoader.displayImage(imageUrl, imageView, options);
                    }
                });
    }
}
