/*
 * Shows the cloud-inspection web page and lets a logged-in user apply for an accident-exclusion
 * inspection, which is posted to the server. onCreate reads the caller's class name and an
 * optional car id from the intent, resolves the city, and wires the back icon and two option rows
 * to onClick. The first row opens a confirmation dialog that leads to submitInspect. submitInspect
 * sends an RxJava request off the main thread and reports the outcome through showResultDialog or
 * a short message. The second row only shows a not-yet-available message and records analytics
 * events; contactTel, inspectType and dialog carry state between these steps.
 */
package com.fenronor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenronor.activity.webview.BaseWebViewActivity;
import com.fenronor.application.BaseApplication;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.CloudDetectionBean;
import com.fenronor.data.Data;
import com.fenronor.net.ApiClient;
import com.fenronor.util.CarLoanEventTracker;
import com.fenronor.util.DialogBuilder;
import com.fenronor.util.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CloudInspectActivity extends BaseWebViewActivity {
    /**
     * Application object used to check the login state and to read the username, which is sent as
     * the contact phone.
     */
    private BaseApplication appSession;
    private String contactTel;
    /**
     * Last inspection type submitted; kept so that a retry from the result dialog resends the same
     * type.
     */
    private String inspectType;
    private LoadingDialog loadingDialog;
    private String carId;
    /**
     * Most recent result dialog; its button listener dismisses it through this field.
     */
    private AlertDialog dialog;
    private String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_detection);

        loadingDialog = new LoadingDialog(this);

        Intent intent = getIntent();
        // The city comes from a lookup keyed on the calling screen's class name, and is later
        // turned into a city id for the request.
        cityName = dataLoader.getInspectCarCity(intent.getStringExtra("last_class_name"));
        // May be null when the screen is opened from somewhere other than a car detail;
        // submitInspect then reports a different source.
        carId = intent.getStringExtra("car_id");
        appSession = getMyApp();
        setupImageTitle();

        findViewById(R.id.icon1).setOnClickListener(this);
        findViewById(R.id.first_ll).setOnClickListener(this);
        findViewById(R.id.second_ll).setOnClickListener(this);

        initWebView();
        loadHtml("cloud_detection.html", false);
    }

    public void setupImageTitle() {
        setTitleWithLeftIcon("云检测", R.drawable.left_arrow, 0);
        TextView title = (TextView) findViewById(com.xhe.toasty.R.id.title);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(title.getLayoutParams());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Fixed title image size in dp, converted to pixels for the current screen density.
        final int height = 20,width = 90;
        lp.height = ViewHelper.dpToPx(this, height);
        lp.width = ViewHelper.dpToPx(this, width);
        title.setLayoutParams(lp);
        // white with zero alpha
        title.setTextColor(0x00FFFFFF);
        // The background drawable carries the visible title, since the text itself is invisible.
        title.setBackgroundResource(R.drawable.nav_cloud_detection);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.icon1:
                finish();
                break;
            case R.id.first_ll:
                // Opens the confirmation dialog for accident-exclusion inspection rather than
                // submitting directly.
                getAnalyticsPageName();
                break;
            case R.id.second_ll:
                showMessage("很抱歉，此业务尚未开通，开通后将第一时间通知您");
                MobclickAgent.onEvent(this, "cloud_alltest");
                CarLoanEventTracker.getInstance().trackCloudInspectionApply("车辆全面检测");
                break;
            default:
                break;
        }

    }

    public void getAnalyticsPageName() {
        new DialogBuilder(this).setMessage("您正在申请事故排除检测，是否继续申请？")
                .setTitle("确认申请").setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user can apply: the username becomes the contact phone and type
                // "1" is submitted; otherwise login is requested with request code 1000.
                if (appSession.isLoggedIn()) {
                    contactTel = appSession.getUsername();
                    submitInspect("1");
                    MobclickAgent.onEvent(CloudInspectActivity.this, "cloud_shigutest");
                    CarLoanEventTracker.getInstance().trackCloudInspectionApply("事故排除检测");
                } else {
                    requireLoginWithCode(1000);
                }
            }
        }).build().show();
    }

    /**
     * dialogId is a layout resource id that is inflated as the dialog body; the two known layouts
     * get their result text set here, and any other layout keeps its own text.
     */
    public void showResultDialog(int dialogId) {
        AlertDialog.Builder databuilder = new AlertDialog.Builder(this);
        LayoutInflater Inflater = this.getLayoutInflater();
        View view = Inflater.inflate(dialogId, null);
        final TextView tvYes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tvResult = (TextView) view.findViewById(R.id.tv_result);

        switch (dialogId) {
            case R.layout.dialog_appointment_success:
                tvResult.setText("申请成功，请等待客服人员致电");
                break;
            case R.layout.dialog_appointment_net_fail:
                tvResult.setText("您的网络似乎有点小问题哦");
                break;
            default:
                break;
        }

        databuilder.setView(view);
        dialog = databuilder.create();
        dialog.show();
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A retry happens only when the button text, taken from the inflated layout, reads
                // exactly this string; otherwise the tap just closes the dialog.
                if (tvYes.getText().equals("点击重试")){
                    submitInspect(inspectType);
                }
            }
        });
    }

    public void submitInspect(String type) {
        // Only type "1" is sent; any other value, including null, makes the call do nothing.
        if ("1".equals(type)) {
            inspectType = type;
            loadingDialog.show();
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("inspect_type", inspectType);
            // The Data.getCityID result is concatenated with an empty string so that the map holds
            // a String.
            paramMap.put("city", Data.getCityID(cityName) + "");
            paramMap.put("contact_tel", contactTel);	//添加联系电话字段

            // With a car id, for example when opened from car detail, the request carries car_id
            // and the source android_car_detail; without one it carries only the source
            // android_inspect.
            if (carId != null) {
                paramMap.put("car_id", carId);
                paramMap.put("source", "android_car_detail");
            } else {
                paramMap.put("source", "android_inspect");
            }
            // Network work runs on an IO thread and the callbacks come back on the main thread,
            // where the dialogs and messages can touch views.
            ApiClient.postObject(true, ApiClient.MODE_APP, "inspect/add", paramMap)
                     .subscribeOn(rx.schedulers.Schedulers.io())
                     .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                     .subscribe(new rx.Subscriber() {
                         @Override
                         public void onCompleted() {}

                         @Override
                         public void onError(Throwable e) {
                             // Closes the spinner before showing the network-failure dialog.
                             loadingDialog.dismiss();
                             showResultDialog(R.layout.dialog_appointment_net_fail);	//网络失败
                         }

                         @Override
                         public void onNext(Object json) {
                             handleResponse((com.google.gson.JsonObject) json);
                         }

                         private void handleResponse(com.google.gson.JsonObject json) {
                             loadingDialog.dismiss();
                             com.google.gson.Gson gson = new com.google.gson.Gson();
                             // The JSON is re-parsed with Gson into CloudDetectionBean, and its
                             // status flag chooses between the success dialog and the limit
                             // message, which tells the user they can apply at most 5 times per
                             // hour.
                             CloudDetectionBean mCloudDetectionBean = gson.fromJson(json.toString(), CloudDetectionBean.class);
                             if (mCloudDetectionBean.isStatus()) {
                                 showResultDialog(R.layout.dialog_appointment_success);	//申请成功
                                 CarLoanEventTracker.getInstance().trackCloudInspectionStatus("申请成功");
                             } else if (!mCloudDetectionBean.isStatus()) { //申请超出限制
                                 showMessage("您1小时内只能申请5次，请稍后再试");
                             }
                         }
                     });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
