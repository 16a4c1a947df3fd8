/*
 * Runs a maintenance-record query screen. The user types a 17-character VIN on a custom keyboard,
 * the server checks whether that VIN is supported, and a paid order is then created and handed to
 * the payment screen. On start the screen fetches the banner and the order price, and keeps the
 * form hidden until the price call succeeds. The VIN watcher formats the input in groups and, at
 * 17 characters, records a verified VIN that updateSubmitState compares with the field. A submit
 * then passes through login and device registration before createOrder runs, and login results
 * return through onActivityResult.
 */
package com.fenronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.fenronor.component.NetHintView;
import com.fenronor.http.HttpRequest;
import com.fenronor.data.BaseJson;
import com.fenronor.data.DataLoader;
import com.fenronor.data.MtncOrder;
import com.fenronor.data.TwoInfo;
import com.fenronor.data.VinInfo;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ToastHelper;
import com.fenronor.util.ViewHelper;
import com.fenronor.util.VinKeyboardHelper;
import com.fenronor.util.VinPasteHelper;
import com.fenronor.util.VinRecognizer;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * ButterKnife fills the bound fields only when bind runs in onCreate. ivHead is package-visible
 * because MaintenanceBannerCallback sets its image and click listener.
 */
public class MaintenanceQueryActivity extends BaseActivity {

    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_vin)
    ImageView iv_vin;
    @BindView(R.id.tv_vin)
    TextView tv_vin;
    @BindView(R.id.et_vin)
    EditText etVin;
    @BindView(R.id.vin_del)
    ImageView vinDel;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.rl_vin)
    RelativeLayout rlVin;
    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.engine)
    EditText engine;
    @BindView(R.id.ll_engine)
    RelativeLayout llEngine;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.append_text)
    TextView appendText;
    @BindView(R.id.query_submit)
    TextView querySubmit;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.ll_kb)
    LinearLayout llKb;
    @BindView(R.id.keyboard_view)
    KeyboardView keyboardView;
    @BindView(R.id.net_hint)
    NetHintView netHintView;
    @BindView(R.id.scroll)
    ScrollView scroll;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.tv_kb_done)
    TextView tvKbDone;
    @BindView(R.id.lin_check)
    LinearLayout linCheck;
    /**
     * Holds the last VIN the server accepted, without spaces, and "-1" marks none. Submit is
     * allowed only while this equals the field's text with spaces removed, so any edit that
     * changes the VIN drops the match.
     */
    private String verifiedVin = "-1";
    /**
     * Receives the series name from the support check, which is then reused for the tip text.
     */
    private TwoInfo seriesInfo = new TwoInfo();
    /**
     * Created in initInputs; onBackPressed reads it on every back press.
     */
    private VinKeyboardHelper keyboardHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(android.R.style.Theme_Black_NoTitleBar);
        setContentView(R.layout.activity_maintenance_query);
        // Binding comes first because every following step touches bound views.
        ButterKnife.bind(this);

        initInputs();
        loadBanner();
        loadOrderPrice();
        setupCheckbox();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, passing the VIN field to the clipboard helper.
        VinPasteHelper.fillVinFromClipboard(etVin, this);

    }

    private void setupCheckbox() {
        // The box is checked before the listener is attached, so this initial change triggers no
        // callback.
        checkbox.setChecked(true);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });
        // Builds the line under the checkbox, with the amount styled through ViewHelper in its own
        // ARGB colour and size.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("一次查询=成功避免");
        String textString = "25万元";
        spannableStringBuilder.append(ViewHelper.createColoredText(textString, 0xFFFF6600, 20));
        spannableStringBuilder.append("的损失");

        appendText.setText(spannableStringBuilder);
    }

    private void loadBanner() {
        // Common app parameters come from ApiClient. The response goes to
        // MaintenanceBannerCallback, which only changes the head image on success.
        Map<String, String> map = ApiClient.buildCommonParams(ApiClient.MODE_APP);
        String url = "api/lib/util/Eval/getMtncBanner";
        HttpRequest.with(this)
                .get()
                .params(map)
                .url(url)
                .enqueue(new MaintenanceBannerCallback(this));
    }

    private void loadOrderPrice() {
        // The form stays hidden and a loading view is shown until the price call answers.
        scroll.setVisibility(View.GONE);
        netHintView.showLoading();
        Map<String, String> map = new HashMap<>();
        // Order type "3" matches the type passed to PayActivity in createOrder.
        map.put("order_type", "3");
        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/lib/util/Eval/order_price", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<com.google.gson.JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure leaves the form hidden; clicking reload calls this
                        // method again.
                        netHintView.showBadNetwork();
                    }

                    @Override
                    public void onNext(com.google.gson.JsonObject jsonElement) {
                        handleResult(jsonElement);
                    }

                    public void handleResult(com.google.gson.JsonObject result) {
                        netHintView.setVisibility(View.GONE);
                        // A false status shows the server's error text in a dialog and keeps the
                        // scroll view hidden.
                        if (result.get("status").getAsBoolean()) {
                            scroll.setVisibility(View.VISIBLE);
                        } else {
                            showAlert(result.get("error").getAsString(), MaintenanceQueryActivity.this);
                        }
                    }
                });
    }

    private void initInputs() {

        // The watchers are attached before the intent VIN is set below, so a prefilled VIN is
        // formatted and checked like typed input.
        etVin.addTextChangedListener(new VinTextWatcher());
        engine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Engine edits can change whether submit is allowed while the engine row is
                // visible.
                updateSubmitState();
            }
        });

        // Binds the custom keyboard to the VIN field; the code below keeps the system keyboard
        // from also appearing.
        keyboardHelper = new VinKeyboardHelper(R.xml.vin_keyboard, llKb, this, etVin);
        etVin.setFocusableInTouchMode(true);
        // 禁用系统软键盘
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // On API 10 and below the field gets no IME input type, so the system keyboard does
            // not open for it.
            etVin.setInputType(InputType.TYPE_NULL);
        } else {
            // On later versions the window starts with the soft keyboard hidden, and
            // setShowSoftInputOnFocus(false) is called through reflection. Any failure there is
            // caught and printed, which leaves only the window setting in force.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(etVin, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A VIN passed by the caller is uppercased and grouped. setText then fires VinTextWatcher,
        // which checks the VIN with the server if it has 17 characters.
        String vin = getIntent().getStringExtra("vin");

        if (!TextUtils.isEmpty(vin)) {
            etVin.setText(formatVin(vin.toUpperCase()));
        }
        // Focus decides keyboard visibility: gaining focus shows the custom keyboard and hides any
        // system keyboard opened for the engine field, and losing focus hides it. Each clearFocus
        // call in this class relies on this listener to close the keyboard.
        etVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 获得焦点
                    keyboardHelper.show();
                    ViewHelper.hideSoftKeyboard(engine);
                } else {
                    // 失去焦点
                    keyboardHelper.hide();
                }
            }
        });
    }


    /**
     * Enables submit only when three things hold: the agreement box is checked, the verified VIN
     * equals the field with spaces removed, and the engine row is either hidden or holds valid
     * text. Example: with a verified 17-character VIN, a visible engine row and an empty engine
     * field, the button keeps its default look and is not clickable. Called from the checkbox
     * listener, the engine watcher and the VIN watcher.
     */
    private void updateSubmitState() {
        if (checkbox.isChecked() && verifiedVin.equals(etVin.getText().toString().replace(" ", "")) &&
                seriesInfo != null &&
                (llEngine.getVisibility() == View.GONE || CarloanUtils.isValidText(engine.getText().toString()))) {
            ViewHelper.setButtonCanBackground(querySubmit);
            querySubmit.setClickable(true);
        } else {
            ViewHelper.setButtonDefaultBackground(querySubmit);
            querySubmit.setClickable(false);
        }
    }

    @Override
    @OnClick({R.id.maintain, R.id.ll_hide, R.id.query_submit, R.id.maintain_tv, R.id.lin_check, R.id.tv_agreement, R.id.reload, R.id.tv_vin, R.id.et_vin, R.id.vin_del, R.id.icon1, R.id.iv_vin, R.id.tv_kb_done, R.id.icon2})
    public void onClick(View view) {
        Intent intent;
        // One handler serves every bound view and dispatches by view id.
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.icon2:
                MobclickAgent.onEvent(this, "view_maintenance_record");
                // Request code 1 comes back to onActivityResult, which opens the history screen
                // after a successful login.
                if (!isLoggedIn()) {
                    //未登录操作
                    requireLoginWithCode(1);
                } else {
                    intent = new Intent();
                    intent.setClass(this, MaintenanceQueryHistoryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_agreement:
                CarloanUtils.handleSchemeUrl("https://www.autoservice.example/activity/privacy_agreement.html", this, "用户协议", false);
                break;
            case R.id.ll_hide:
            // Both hide the custom keyboard by clearing focus from the VIN field.
            case R.id.tv_kb_done:
                etVin.clearFocus();
                break;
            case R.id.reload:
                loadOrderPrice();
                break;
            case R.id.tv_vin:
            case R.id.et_vin:
                etVin.requestFocus();
                break;
            case R.id.vin_del:
                // Clearing the text runs the watcher, which hides the delete icon, resets the
                // verified VIN and shows a count of 0 entered and 17 remaining.
                etVin.setText("");
                break;
            case R.id.query_submit:
                // The checks run in order: VIN, then engine number, then agreement, and the first
                // failure shows its message and stops. After that the click events are recorded
                // and login is required; request code 2 resumes at registerDeviceThenSubmit once
                // login succeeds.
                if (!verifiedVin.equals(etVin.getText().toString().replace(" ", ""))) {
                    showMessage("请输入车架号");
                    break;
                }
                if (llEngine.getVisibility() == View.VISIBLE && CarloanUtils.isBlank(engine.getText().toString())) {
                    showMessage("请输入发动机号");
                    break;
                }
                if (!checkbox.isChecked()) {
                    showAlert("请同意用户协议", this);
                    break;
                }
                CarLoanEventTracker.getInstance().trackMaintenanceQueryClick();
                MobclickAgent.onEvent(this, "maintenance_record_check");

                if (!isLoggedIn()) {
                    //未登录操作
                    requireLoginWithCode(2);
                } else {
                    registerDeviceThenSubmit();
                }
                break;
            case R.id.maintain:
            case R.id.maintain_tv:
                CarloanUtils.handleSchemeUrl(DataLoader.getServerURL() + "/h5pages/H5pages/where_vin", this, "车架号在哪找", false);

                break;
            case R.id.lin_check:
                // Toggling the box fires its listener, which recomputes the submit state.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
                break;
            case R.id.iv_vin:
                // Recognition shows a loading message while it runs. A recognized VIN is written
                // to the field, where the watcher formats and checks it.
                VinRecognizer.recognizeVin(this, new VinRecognizer.VinCallback() {
                    @Override
                    public void onSuccess(VinInfo vinInfo) {
                        etVin.setText(vinInfo.getVin());
                        netHintView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        netHintView.setVisibility(View.GONE);
                        ToastHelper.show(MaintenanceQueryActivity.this, errorMessage);
                    }

                    @Override
                    public void onStart() {
                        netHintView.showLoadingMessage("正在识别，请稍后");
                    }
                });
                break;

        }
    }

    /**
     * Before an order is created, the device is logged with the server unless the stored flag
     * reads "true". In that case logDevice runs on a pool thread, and its result is handed back to
     * the UI thread, which creates the order on success or shows a network message on failure.
     * When the flag is "true" the order is created at once.
     */
    private void registerDeviceThenSubmit() {
        if (!"true".equals(dataLoader.load(this, "isRegisterDeviceId", "false"))) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean deviceLogged = dataLoader.logDevice();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceLogged) {
                                createOrder();
                            } else {
                                showMessage("网络开小差了，请检查网络！");
                            }
                        }
                    });
                }
            });
        } else {
            createOrder();
        }
    }

    /**
     * Sends the VIN without spaces to the order-create endpoint, adding the engine number only
     * when it is valid text. The loading view is hidden again whether the call succeeds, fails or
     * errors.
     */
    public void createOrder() {
        netHintView.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("vin", etVin.getText().toString().replace(" ", ""));
        if (CarloanUtils.isValidText(engine.getText().toString())) {
            map.put("engine_no", engine.getText().toString());
        }

        ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/inception/order_authorized/mtnc_order_create", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<com.google.gson.JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netHintView.setVisibility(View.GONE);
                        showAlert(getResources().getString(R.string.network_error_new), MaintenanceQueryActivity.this);
                    }

                    @Override
                    public void onNext(final com.google.gson.JsonObject jsonElement) {
                        handleResult(jsonElement);
                    }

                    public void handleResult(final com.google.gson.JsonObject result) {
                        netHintView.setVisibility(View.GONE);
                        // The raw object is reparsed into BaseJson for status, message and data;
                        // result itself is kept for the redirect check in the dialog.
                        final BaseJson baseJson = CarloanUtils.parseBaseJson(result.toString());
                        if (baseJson.isStatus()) {
                            // The order data is mapped to MtncOrder to fill the payment screen's
                            // extras.
                            MtncOrder order = new com.google.gson.Gson().fromJson(baseJson.getData(), MtncOrder.class);
                            Intent intent = new Intent(MaintenanceQueryActivity.this, PayActivity.class);
                            // Intent extras are keyed by name, so the later vin extra, taken from
                            // the order, replaces this field text.
                            intent.putExtra("vin", etVin.getText().toString());
                            intent.putExtra("type", "3");
                            intent.putExtra("order_id", order.getOrder_id());
                            intent.putExtra("money", order.getPrice());
                            intent.putExtra("vin", order.getVin());
                            startActivity(intent);
                        } else {
                            // Failures show the server message in a dialog with one button.
                            String message = baseJson.getMsg();
                            new DialogBuilder(MaintenanceQueryActivity.this)
                                    .setMessage(message).hideCancelButton()
                                    .setConfirmText("我知道了")
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // After the user dismisses the dialog, they go to the
                                            // history screen only when the error data is an
                                            // object whose redirect_to is "order_list". Other
                                            // errors carry no data, or data of another kind.
                                            if (baseJson.getData() != null && !"null".equals(baseJson.getData())
                                                    && result.get("data") instanceof com.google.gson.JsonObject
                                                    && result.getAsJsonObject("data").has("redirect_to")
                                                    && "order_list".equals(result.getAsJsonObject("data").get("redirect_to").getAsString())) {
                                                startActivity(new Intent(MaintenanceQueryActivity.this, MaintenanceQueryHistoryActivity.class));
                                            }
                                        }
                                    }).build().show();
                        }
                    }
                });

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus on pause hides the custom keyboard through the focus listener.
        etVin.clearFocus();
    }

    @Override
    public void onBackPressed() {
        // While the custom keyboard is up, a back press only closes it; otherwise the screen
        // finishes.
        if (keyboardHelper.isShowing()) {
            etVin.clearFocus();
        } else {
            finish();
        }
    }

    /**
     * Checks only that spaces sit where formatVin puts them, at indices 4, 9 and 14 of the grouped
     * text, for each index the string reaches. Example: "ABCD EFGH" passes because index 4 is a
     * space and the text is too short to reach 9, while "ABCDE" fails at index 4. Blank input
     * returns false.
     */
    public static boolean isFormattedVin(String vin) {
        if (CarloanUtils.isBlank(vin)) {
            return false;
        }
        int len = vin.length();
        return (len <= 4 || vin.charAt(4) == ' ')
                && (len <= 9 || vin.charAt(9) == ' ')
                && (len <= 14 || vin.charAt(14) == ' ');
    }

    /**
     * Removes all spaces, then inserts one before stripped indices 4, 8 and 12, which gives groups
     * of four, four, four and the rest. Example: 17 characters become 4+1+4+1+4+1+5 = 20. Null
     * returns an empty string, and the case is left unchanged.
     */
    public static String formatVin(String vin) {
        if (vin == null) {
            return "";
        }

        vin = vin.replace(" ", "");
        StringBuilder sb = new StringBuilder();

        // 每4位插入一个空格分组
        for (int i = 0; i < vin.length(); i++) {
            if (i == 4 || i == 8 || i == 12) {
                sb.append(" ");
            }
            sb.append(vin.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Shows a dialog with one button for the message. It does nothing when the activity is null or
     * finishing, so no dialog is attached to a closing window.
     */
    public static void showAlert(String message, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new DialogBuilder(activity)
                .setMessage(message).hideCancelButton().setConfirmText("我知道了").build().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a canceled login does nothing. Request codes 1 and 2 are
        // the ones passed to requireLoginWithCode in onClick.
        if (resultCode == -1) {
            Intent intent = new Intent();
            switch (requestCode) {
                case 1:
                    intent = new Intent();
                    intent.setClass(this, MaintenanceQueryHistoryActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    registerDeviceThenSubmit();
                    break;
            }
        }
    }

    /**
     * Keeps the VIN field formatted and drives server verification. For an unformatted edit,
     * afterTextChanged runs twice: the first pass rewrites the text, setText calls it again, and
     * the formatted text then takes the checking branch.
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
            String str = s.toString();
            int selectionStart = 0;
            // Any text that is not empty and has a space out of place or a lowercase letter is
            // rewritten as uppercase groups.
            if (str.length() > 0 && (!isFormattedVin(str) || CarloanUtils.hasLowerCase(str))) {
                String newVin = formatVin(str.toUpperCase());

                // The cursor is read before setText, which moves it.
                selectionStart = etVin.getSelectionStart();

                etVin.setText(newVin);

                // Typing the fifth, ninth or thirteenth character makes formatVin insert a space
                // before it, so the saved cursor would land between that space and the new
                // character; these cases move the cursor to the end instead. Example: a fifth
                // character gives "ABCD E" of length 6 with the saved cursor at 5, so the cursor
                // goes to 6. A saved cursor at or past the new length is also clamped to the end.
                if ((newVin.length() == 6 && selectionStart == 5)
                        || (newVin.length() == 11 && selectionStart == 10)
                        || (newVin.length() == 16 && selectionStart == 15)
                        || selectionStart >= newVin.length()
                        ) {
                    etVin.setSelection(newVin.length());
                } else {
                    etVin.setSelection(selectionStart);
                }
            } else {
                // Here the text is already formatted, and removing the spaces leaves the VIN
                // characters to count.
                str = str.replaceAll(" ", "");

                if (s.length() == 0) {
                    vinDel.setVisibility(View.GONE);
                } else {
                    vinDel.setVisibility(View.VISIBLE);
                }
                // Exactly 17 characters start a support check, and the tip shows a waiting message
                // until the server answers.
                if (str.length() == 17) {
                    tvTip.setText("正在查询中，请稍后...");
                    tvTip.setTextColor(0xff666666);
                    // The checked VIN is captured so that a late answer can be matched against the
                    // field.
                    final String checkedVin = str;
                    Map<String, String> map = new HashMap<>();
                    map.put("vin", checkedVin);
                    ApiClient.postObject(false, ApiClient.MODE_MERCHANT, "api/lib/util/Eval/check_vin_support", map)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<com.google.gson.JsonObject>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    showAlert(getResources().getString(R.string.network_error_new), MaintenanceQueryActivity.this);
                                }

                                @Override
                                public void onNext(com.google.gson.JsonObject jsonElement) {
                                    handleResult(jsonElement);
                                }

                                public void handleResult(com.google.gson.JsonObject result) {
                                    if (result.get("status").getAsBoolean()) {
                                        seriesInfo.setMain(result.get("series_name").getAsString());
                                        // The match ignores case and spaces, so an answer for a
                                        // VIN the user has since edited does not set verifiedVin.
                                        if (checkedVin.equalsIgnoreCase(etVin.getText().toString().replaceAll(" ", ""))) {
                                            verifiedVin = checkedVin;
                                            tvTip.setText(seriesInfo.getMain());
                                            tvTip.setTextColor(0xff666666);
                                            line.setBackgroundColor(0xffe5e5e5);
                                            updateSubmitState();
                                        }
                                        // When the series needs an engine number, the engine row
                                        // is shown and the tip is extended. Otherwise the row is
                                        // hidden, and updateSubmitState then requires no engine
                                        // number.
                                        if (result.get("need_engine_no").getAsBoolean()) {
                                            llEngine.setVisibility(View.VISIBLE);
                                            tvTip.setText(seriesInfo.getMain() + " 该车系需要补充发动机号");
                                            tvTip.setTextColor(0xff666666);
                                            line.setBackgroundColor(0xffe5e5e5);
                                        } else {
                                            llEngine.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // An unsupported VIN shows the server error in the alert
                                        // colour on both the tip and the underline, and clears the
                                        // verified VIN.
                                        tvTip.setText(result.get("error").getAsString());
                                        tvTip.setTextColor(0xffff2500);
                                        line.setBackgroundColor(0xffff2500);
                                        verifiedVin = "-1";
                                    }
                                }
                            });

                } else {
                    // Any length other than 17 clears verification and shows the counts. For 10
                    // characters the tip reports 10 entered and 7 remaining.
                    verifiedVin = "-1";
                    tvTip.setText("已输入" + str.length() + "位，还差" + (17 - str.length()) + "位");
                    tvTip.setTextColor(0xff666666);
                    line.setBackgroundColor(0xffe5e5e5);
                    updateSubmitState();

                }
            }

        }
    }



}
