/*
 * Collects a car owner's name, phone number and city, plus a set of checked loan channels, and
 * submits them as one loan application. On start it fetches the loan-enabled city list off the
 * main thread. The handler then picks an initial city from the launching intent or from dataLoader
 * and fetches that city's loan list. When the list arrives it fills loanInfos and checks every
 * row. Background work reports back only by posting numbered messages to handler, which dismisses
 * loadingView before acting. updateSubmitState enables submit only with a phone number, a city and
 * at least one checked channel, and runs again whenever any of these change.
 */
package com.fenronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenronor.adapter.LoanAdapter;
import com.fenronor.application.BaseApplication;
import com.fenronor.application.Car300Application;
import com.fenronor.component.HandlerTextWatcher;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.CityInfo;
import com.fenronor.data.Data;
import com.fenronor.data.LoanInfo;
import com.fenronor.data.RestResult;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarUserLoanActivity extends BaseActivity {

    private LinearLayout guideLayout;
    private TextView submitButton;
    private EditText phoneInput;
    private EditText nameInput;
    private TextView cityText;
    private ListView loanListView;
    /**
     * Backing list shared with LoanAdapter; the handler clears and refills it in place, so any
     * adapter built over it sees the current rows.
     */
    private ArrayList<LoanInfo> loanInfos = new ArrayList();
    private LoanAdapter loanAdapter;
    private BaseApplication app;
    /**
     * Copied from the "source" intent extra in onCreate and sent unchanged with each submitted
     * application.
     */
    private String source;
    private TextView phoneHint;
    private TextView nameHint;
    /**
     * Set by message 6 and used only to check that the preselected city is one where loans are
     * offered.
     */
    private List<CityInfo> loanCities;
    /**
     * Set by message 30 from a fresh fetch and passed as an extra to LimitedCityActivity.
     */
    private List<CityInfo> limitedCities;

    /**
     * Created without a Looper argument while the activity is constructed, so it runs on the main
     * thread; worker threads touch views only through it. 3 means the loan list loaded and 4 that
     * it failed; 1 shows a message and 0 a dialog; 5 means submit was confirmed; 40 rechecks the
     * submit state; 6 means enabled cities loaded; 30 means the picker list loaded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results arriving after finish are dropped, so no dialog or view is touched on a
            // closing activity.
            if(isFinishing()){
                return;
            }
            loadingView.dismiss();
            switch (msg.what) {
                case 3:
                    // A new adapter is built on every successful load and every row is checked by
                    // default. Submit state is recomputed only after that, so hasCheckedChannel
                    // sees the checks.
                    loanInfos.clear();
                    loanInfos.addAll((ArrayList) msg.obj);
                    setupAdapter();
                    checkAllChannels();
                    updateSubmitState();
                    break;
                case 1:
                    showMessage((String) msg.obj);
                    break;
                // Loan list failed. loanInfos is cleared, any shown adapter is notified so the old
                // rows go away, and the submit state is recomputed.
                case 4:
                    showMessage(((String) msg.obj));
                    loanInfos.clear();
                    if (loanAdapter != null) {
                        loanAdapter.notifyDataSetChanged();
                    }
                    updateSubmitState();
                    break;
                // Errors from city list loads and failed submissions appear in a dialog the user
                // must dismiss.
                case 0:
                    DialogBuilder db = new DialogBuilder(CarUserLoanActivity.this);
                    db.setMessage((String) msg.obj).setConfirmText("我知道了").hideCancelButton().create().show();
                    break;
                // Posted only by the confirm button of the submit dialog in onClick.
                case 5:
                    submitLoan();
                    break;
                case 40:
                    updateSubmitState();
                    break;
                case 6:
                    // The intent's "cityName" extra wins over the city dataLoader returns for
                    // "last_class_name" when it is valid text. With no candidate, the city stays
                    // blank and the loan list is still loaded.
                    loanCities = (List) msg.obj;
                    String provinceCity = dataLoader.getLoanCity(getIntent().getStringExtra("last_class_name"));
                    String cityName = getIntent().getStringExtra("cityName");
                    if (CarloanUtils.isValidText(cityName)) {
                        provinceCity = getIntent().getStringExtra("cityName");
                    }
                    if (CarloanUtils.isEmpty(provinceCity)) {
                        cityText.setText("");
                        loadLoanList();
                        return;
                    }
                    // The labelled block lets a match skip the fallback. A candidate found in
                    // loanCities is shown and its list loaded. Otherwise the list loads with a
                    // blank city only if cityText is still blank, so a city already shown is kept
                    // as is.
                    validateCityWithin: {
                        for (CityInfo city: loanCities) {
                            if (provinceCity.equals(city.getCityName())) {
                                cityText.setText(provinceCity);
                                loadLoanList();
                                break validateCityWithin;
                            }
                        }
                        if (CarloanUtils.isEmpty(cityText.getText().toString())) {
                            cityText.setText("");
                            loadLoanList();
                        }
                    }
                    break;
                // Opens the city picker with request code 6000; the chosen city comes back in
                // onActivityResult.
                case 30:
                    limitedCities = (List) msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(CarUserLoanActivity.this, LimitedCityActivity.class);
                    intent.putExtra("limitedCities", (Serializable) limitedCities);
                    startActivityForResult(intent, 6000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan);
        setTitleWithLeftIcon("车主贷款", R.drawable.left_arrow, R.drawable.nav_phone_black);
        loanListView = (ListView) findViewById(R.id.lv_loan);
        app = (Car300Application) getApplication();
        cityText = (TextView) findViewById(R.id.qccity);
        nameInput = (EditText) findViewById(R.id.user);
        phoneInput = (EditText) findViewById(R.id.phone);
        guideLayout = (LinearLayout) findViewById(R.id.guide);
        guideLayout.setOnClickListener(this);
        phoneHint = (TextView) findViewById(R.id.tv_hint2);
        nameHint = (TextView) findViewById(R.id.tv_hint1);
        submitButton = (TextView) findViewById(R.id.loan_submit);
        submitButton.setOnClickListener(this);
        // Starts unclickable; only updateSubmitState makes it clickable.
        submitButton.setClickable(false);
        findViewById(R.id.icon1).setOnClickListener(this);
        findViewById(R.id.icon2).setOnClickListener(this);
        findViewById(R.id.ll_qccity).setOnClickListener(this);
        findViewById(R.id.ll_user).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        setupNameInput();
        setupPhoneInput();
        setupCityInput();
        // A logged-in user's username is prefilled as the phone number; this fires the phone
        // watcher, so the hint and clear icon update too.
        if (app.isLoggedIn()) {
            String username = app.getUsername();
            phoneInput.setText(username);
        }
        source = getIntent().getStringExtra("source");
        // Must exist before LoadCityListTask starts, because the handler dismisses it when the
        // result arrives.
        loadingView = new LoadingDialog(CarUserLoanActivity.this);
        loadingView.setMessage("加载中");
        loadingView.show();
        ThreadPoolUtils.execute(new LoadCityListTask());
    }

    /**
     * Marks every loaded channel as chosen; needs loanAdapter, so it runs after setupAdapter.
     */
    public void checkAllChannels() {
        for (int i = 0; i < loanInfos.size(); ++i) {
            loanInfos.get(i).setCheck(true);
        }
        loanAdapter.notifyDataSetChanged();
    }

    /**
     * Binds a new LoanAdapter over loanInfos. A change in the all-checked state rechecks the
     * submit state, and an intro tap shows that row's description in a dialog.
     */
    public void setupAdapter() {
        loanAdapter = new LoanAdapter(this, loanInfos);
        loanListView.setAdapter(loanAdapter);
        loanAdapter.setAllCheckedListener(new LoanAdapter.OnAllCheckedListener() {
            @Override
            public void onAllCheckedChanged(boolean checked) {
                updateSubmitState();
            }
        });
        loanAdapter.setIntroClickListener(new LoanAdapter.OnIntroClickListener() {
            @Override
            public void onIntroClick(View view, int position) {
                if (loanInfos.get(position) != null){
                    View v = getLayoutInflater().inflate(R.layout.dialog_sellcar_channel_view, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv_desc);
                    tv.setText((loanInfos.get(position)).getDesc());
                    DialogBuilder db = new DialogBuilder(CarUserLoanActivity.this);
                    db.setContentView(v).setTitle("贷款平台介绍").hideCancelButton().setConfirmText("我知道了").create().show();
                }
            }
        });
    }

    /**
     * Every change to the city label, whether from preselection or the picker, rechecks whether
     * submit is allowed.
     */
    public void setupCityInput() {
        cityText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * Shows the hint only while the name is empty and the clear icon only while it has text; 8 and
     * 0 are View.GONE and View.VISIBLE. The name does not affect submit state.
     */
    public void setupNameInput() {
        final ImageView clearNameIcon = (ImageView) findViewById(R.id.iv_cha_1);
        nameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable e) {
                if (e.length() > 0) {
                    nameHint.setVisibility(8);
                    clearNameIcon.setVisibility(0);
                } else if (e.length() == 0) {
                    nameHint.setVisibility(0);
                    clearNameIcon.setVisibility(8);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        clearNameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
            }
        });
    }

    /**
     * Same hint and clear-icon toggling as the name field, on a HandlerTextWatcher built over
     * handler; super.afterTextChanged runs first to keep that base behaviour.
     */
    public void setupPhoneInput() {
        final ImageView clearPhoneIcon = (ImageView) findViewById(R.id.iv_cha_2);
        phoneInput.addTextChangedListener(new HandlerTextWatcher(handler) {
            public void afterTextChanged(Editable e) {
                super.afterTextChanged(e);
                if (e.length() > 0) {
                    phoneHint.setVisibility(8);
                    clearPhoneIcon.setVisibility(0);
                } else if (e.length() == 0) {
                    phoneHint.setVisibility(0);
                    clearPhoneIcon.setVisibility(8);
                }
            }
        });
        clearPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submitting goes through a confirmation dialog; its confirm button posts message 5,
            // which runs submitLoan.
            case R.id.loan_submit:
                MobclickAgent.onEvent(this, "submit_carloan_application");
                DialogBuilder db = new DialogBuilder(this);
                db.setMessage("您正在提交贷款申请，是否继续？").setTitle("确认提交").setOnConfirmListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handler.sendEmptyMessage(5);
                    }
                }).create().show();
                break;
            // Refetches the enabled-city list on every tap before opening the picker through
            // message 30.
            case R.id.ll_qccity:
                loadingView.setMessage("加载城市中");
                loadingView.show();
                ThreadPoolUtils.execute(new LoadLimitedCitiesTask());
                break;
            case R.id.ll_user:
                ViewHelper.showSoftKeyboard(nameInput);
                break;
            case R.id.ll_phone:
                ViewHelper.showSoftKeyboard(phoneInput);
                break;
            case R.id.icon2:
                ViewHelper.dialPhone(this);
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.guide:
                CarloanUtils.handleSchemeUrl(
                        "che300://open/webv/loan_guide.html", this, "贷款指南", false, "");
                break;
        }
    }

    /**
     * Orange and clickable only when the phone text passes isPhoneNumber, the city label is valid
     * text and at least one channel is checked; otherwise grey and unclickable.
     */
    public void updateSubmitState() {
        if (CarloanUtils.isPhoneNumber(phoneInput.getText().toString()) && CarloanUtils.isValidText(cityText.getText().toString())
                && hasCheckedChannel()) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.orange));
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.text4));
            submitButton.setClickable(false);
        }
    }

    /**
     * Returns false for an empty list, so submit stays off until channels have loaded.
     */
    private boolean hasCheckedChannel(){
        boolean hasChecked = false;
        for (int i = 0; i < loanInfos.size(); i++){
            if ((loanInfos.get(i)).isCheck()){
                hasChecked = true;
                break ;
            }
        }
        return hasChecked;
    }

    /**
     * Reads cityText on the worker thread and turns the shown name into an id with Data.getCityID.
     * The result comes back as message 3 with the data list or message 4 with the error text.
     */
    private void loadLoanList() {
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.getLoanList(Data.getCityID(cityText.getText().toString()));
                if (result.isSuccess()) {
                    handler.obtainMessage(3, result.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(4, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Sends the enabled cities as message 6, or the error text as message 0.
     */
    class LoadCityListTask implements Runnable {
        @Override
        public void run() {
            RestResult result = dataLoader.getLoanEnabledCityList();
            if (result.isSuccess()) {
                handler.obtainMessage(6, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }

    /**
     * Same request as LoadCityListTask, but success goes to message 30, which opens the picker
     * instead of preselecting a city.
     */
    class LoadLimitedCitiesTask implements Runnable {
        @Override
        public void run() {
            RestResult result = dataLoader.getLoanEnabledCityList();
            if (result.isSuccess()) {
                handler.obtainMessage(30, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }

    /**
     * Builds the request from the current field values on a worker thread. The city is sent as an
     * id string, the name is trimmed, the phone is sent as typed, and loan_channels holds the
     * checked channel names joined by commas. The server message goes to message 1 on success and
     * message 0 on failure, and both outcomes are tracked with getChannelSummary.
     */
    private void submitLoan() {
        loadingView.setMessage("提交中");
        loadingView.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap();
                params.put("city", Data.getCityID(cityText.getText().toString()) + "");
                params.put("contact_tel", phoneInput.getText().toString());
                params.put("customer_name", nameInput.getText().toString().trim());
                params.put("source", source);
                params.put("loan_channels", getCheckedChannelNames());
                RestResult result = dataLoader.addLoan(params);
                if (result.isSuccess()) {
                    CarLoanEventTracker.getInstance()
                            .trackOwnerLoanSubmit(getChannelSummary(), "申请成功");
                    handler.obtainMessage(1, result.getMessage()).sendToTarget();
                } else {
                    CarLoanEventTracker.getInstance()
                            .trackOwnerLoanSubmit(getChannelSummary(), "申请失败");
                    handler.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Joins getChannel_name of the checked rows in list order with commas and no trailing
     * separator; checked "a" and "b" give "a,b", and none gives "".
     */
    private String getCheckedChannelNames() {
        StringBuilder channelNames = new StringBuilder();
        for (int i = 0; i < loanInfos.size(); i++) {
            LoanInfo info = loanInfos.get(i);
            if (info.isCheck()) {
                if (channelNames.length() > 0) {
                    channelNames.append(",");
                }
                channelNames.append(info.getChannel_name());
            }
        }
        return channelNames.toString();
    }

    /**
     * Same joining as getCheckedChannelNames, but over getName.
     */
    private String getCheckedLoanNames() {
        StringBuilder loanNames = new StringBuilder();
        for (int i = 0; i < loanInfos.size(); i++) {
            LoanInfo info = loanInfos.get(i);
            if (info.isCheck()) {
                if (loanNames.length() > 0) {
                    loanNames.append(",");
                }
                loanNames.append(info.getName());
            }
        }
        return loanNames.toString();
    }

    /**
     * Finds multiple choices by looking for a comma: "a" gives "单选" plus the loan name, and "a,b"
     * gives "双选". With nothing checked, "" has no comma, so "单选" is returned with nothing after
     * it.
     */
    public String getChannelSummary() {
        String checkedChannelNames = getCheckedChannelNames();
        if (!checkedChannelNames.contains(",")) {
            return "单选" + getCheckedLoanNames();
        }
        return "双选";
    }

    /**
     * Handles only RESULT_OK for request 6000. A null "city" extra shows a retry hint; otherwise
     * the chosen city is shown and its loan list loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 6000: //选择城市
                    String city = result.getStringExtra("city");
                    if (city == null) {
                        showMessage("城市加载失败，请您重新选择城市");
                    } else {
                        cityText.setText(city);
                        loadLoanList();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
