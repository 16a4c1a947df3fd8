/*
 * Lets a user sign in, or change the signed-in account's phone number, with a code sent by SMS or
 * by voice call to the typed phone number. Clicks, text changes and background results all meet in
 * one main-thread handler, keyed by integer message codes. Network calls run off the UI thread and
 * report back by posting to that handler. A static two-minute countdown timer and its static
 * remaining-time field outlive any one instance, so a restarted screen picks up a running
 * countdown. A content observer on the SMS store reads the newest inbox message and copies a
 * six-digit code into the code field.
 */
package com.fenronor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenronor.application.BaseApplication;
import com.fenronor.application.Car300Application;
import com.fenronor.component.HandlerTextWatcher;
import com.fenronor.component.HintToggleListener;
import com.fenronor.component.ImeActionListener;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.Constant;
import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;
import com.fenronor.event.BusEvent;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.NotificationHandler;
import com.fenronor.util.ThreadPoolUtils;
import com.fenronor.util.ViewHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 登录Activity
 */
public class LoginActivity extends AnalyticsActivity {

    /**
     * The value 2 has no constant but is reached as HANDLER_MESSAGE_INFO_SUCCESS + 1 for login
     * failures and written literally for phone-change failures.
     */
    private static final int HANDLER_MESSAGE_INFO_ERROR     = 3; // 错误消息
    private static final int HANDLER_MESSAGE_INFO_SUCCESS   = 1; // 成功提示

    /**
     * Only read by the handler's auto-fill case; nothing shown here posts it.
     */
    private static final int HANDLER_MESSAGE_FILL_VIN       = 7;

    private Button loginButton;
    private TextView getCodeButton;
    private EditText phoneInput;
    private EditText codeInput;

    /*
     * 点此跳转到自家网站上的  '用户协议'  页面
     */
    private TextView protocolText;

    private View voiceLayout;

    /**
     * False when nobody is signed in, true otherwise; set in initViews and passed to both code
     * requests so the server knows which flow the code is for.
     */
    private boolean isMobileChange; // 标记是否为修改手机号码

    // 倒计时
    private static CodeCountDownTimer countDownTimer = new CodeCountDownTimer(2 * 60 * 1000, 1000); // 2min
    /**
     * Remaining countdown time in milliseconds, written by each tick and zeroed by onFinish; 0
     * means no countdown is running, which is what gates the get-code button.
     */
    private static long countdownMillis;

    private SmsObserver smsObserver;

    /**
     * Holds the screen and button weakly, so the static timer does not keep a finished screen
     * alive; bind must run before start or the references are null.
     */
    private static final class CodeCountDownTimer extends CountDownTimer {
        private WeakReference<TextView> viewRef;
        private WeakReference<LoginActivity> activityRef;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void bind(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
            viewRef = new WeakReference<>(activity.getCodeButton());
        }

        @Override
        public void onFinish() {
            // onFinish is also called directly from several places in this class, and the cancel
            // here stops a still-running countdown in those cases.
            cancel(); // 定义计时器结束,停止倒计时
            // Zeroing the shared countdown before touching the view lets refreshGetCodeButton
            // manage the button again.
            LoginActivity activity = activityRef.get();
            if (activity != null) {
                activity.resetCountdown();

                TextView button = viewRef.get();
                if (button != null) {
                    button.setText("");
                    button.setClickable(true);
                    button.setBackgroundResource(R.drawable.get_vin);
                    button.setTextColor(activity.getResources().getColor(R.color.white));
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LoginActivity activity = activityRef.get();
            if (activity != null) {
                activity.setCountdown(millisUntilFinished);
                // Integer division drops the fraction, e.g. 105900 ms shows as 105.
                long seconds = millisUntilFinished / 1000;

                TextView button = viewRef.get();
                if (button != null) {
                    button.setText(seconds + "");
                }

                // With a 120 s countdown, 105 s left means 15 s have passed, so the voice-call
                // option appears once the SMS has had that long to arrive.
                if (seconds == 105) {
                    activity.voiceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private HashMap<String, String> extraMap;
    private String msgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_content);

        // Request code 1 here is the case handlePermissionResult matches; the observer below is
        // registered whether or not the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 1);
            }
        }

        // These extras come from a notification launch; when both are present and the map is
        // non-empty, a successful login routes to that notification instead of simply closing.
        msgType = getIntent().getStringExtra("msgType");
        extraMap = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        initViews();

        //注册内容观察者
        smsObserver = new SmsObserver(new Handler(), this);
        // Passing true also reports changes to descendant URIs; the Handler is made on the main
        // thread, so onChange runs there and can write to the code field.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    // 6.0以上版本需要动态申请权限的操作结果
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The branch is empty, so the grant result changes nothing; a denied read only
                // means fetchSmsContent's query fails inside its try block.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the pending notification target with the newest intent's; the "phone" extra is
        // not reapplied here.
        msgType = intent.getStringExtra("msgType");
        extraMap = (HashMap<String, String>) intent.getSerializableExtra("map");
        super.onNewIntent(intent);
    }

    /**
     * 设置控件的样式等初始化操作
     */
    public void initViews() {
        loginButton = (Button) findViewById(R.id.login_button);
        protocolText = (TextView ) findViewById(R.id.service_protocal);
        protocolText.setOnClickListener(this);
        loginButton.setOnClickListener(this); // 提交按钮
        phoneInput = (EditText) findViewById(R.id.user_phonenumber); // 用户输入手机号码
        // Both text watchers share the handler, and its case 40 re-evaluates both buttons on every
        // edit.
        phoneInput.addTextChangedListener(new HandlerTextWatcher(handler));
        phoneInput.setOnFocusChangeListener(new HintToggleListener());
        codeInput = (EditText) findViewById(R.id.verification_code); // 用户输入验证码
        codeInput.addTextChangedListener(new HandlerTextWatcher(handler));
        codeInput.setOnEditorActionListener(new ImeActionListener(handler));
        codeInput.setOnFocusChangeListener(new HintToggleListener());

        BaseApplication app = (BaseApplication) this.getApplication();
        // Login state picks the mode: logged out gives the sign-in flow with phone autofill,
        // logged in gives the change-number flow.
        if (!app.isLoggedIn()) {
            isMobileChange = false;
            setTitleWithLeftIcon("", R.drawable.left_arrow, 0);
            loginButton.setText("");
            codeInput.setImeActionLabel("", EditorInfo.IME_ACTION_GO);

            // auto fill phone
            String phone = getIntent().getStringExtra("phone");
            if (phone != null) {
                phoneInput.setText(phone);
            }
        } else {
            isMobileChange = true;
            setTitleWithLeftIcon("\u4fee\u6539\u624b\u673a\u53f7\u7801", R.drawable.left_arrow, 0);
            loginButton.setText("");
            codeInput.setImeActionLabel("", EditorInfo.IME_ACTION_GO);
        }

        voiceLayout = findViewById(R.id.ll_voice);
        View voiceButton = findViewById(R.id.tv_voice);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice path validates with isPhoneNumber, while the SMS path in onClick only
                // checks that at least 11 characters were typed.
                if (!CarloanUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
                    showMessage("\u624b\u673a\u53f7\u4e0d\u5408\u6cd5");
                    return;
                }
                // Until the stored flag reads "true", the device is registered first and the code
                // request is made only if that registration succeeds.
                if (!"true".equals(dataLoader.load(LoginActivity.this, "isRegisterDeviceId", "false"))) {
                    logDeviceThenSend(true);
                } else {
                    sendVoiceCode();
                }
            }
        });
        getCodeButton = (TextView) findViewById(R.id.get_vcode);
        getCodeButton.setOnClickListener(this);
        // Rebinds the shared timer to this instance's button so a countdown started on an earlier
        // instance keeps updating the visible one.
        countDownTimer.bind(this);
        // A non-zero remaining time means a countdown from before is still running, so the button
        // must not accept another request yet.
        if (countdownMillis == 0) {
            getCodeButton.setClickable(true);
        } else {
            getCodeButton.setClickable(false);
        }
        ImageButton backButton = (ImageButton) findViewById(R.id.icon1);
        backButton.setClickable(true);
        backButton.setOnClickListener(this);

        loadingView = new LoadingDialog(this);
        loadingView.setMessage("");
        loadingView.setDialogCancelable(false);
    }

    /**
     * Runs on the pool; failure posts code 3 with the server message, success posts code 5.
     */
    private void sendVoiceCode() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.getLoginCodeByVoice(phoneInput.getText().toString().trim(), isMobileChange);
                if (!result.isSuccess()) {
                    handler.obtainMessage(HANDLER_MESSAGE_INFO_ERROR, result.getMessage()).sendToTarget();
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }

    /**
     * Registration happens on a pool thread, and each send method then starts its own background
     * work, so the request runs two threads away from the click.
     */
    private void logDeviceThenSend(final boolean voice) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (dataLoader.logDevice()) {
                    if (voice) {
                        sendVoiceCode();
                    } else {
                        sendSmsCode();
                    }
                } else {
                    handler.obtainMessage(HANDLER_MESSAGE_INFO_ERROR, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01").sendToTarget();
                }
            }
        });
    }

    /** 刷新重新获取验证码按钮的颜色等状态 */
    private void refreshGetCodeButton() {
        // During a countdown the button stays disabled no matter what is typed; only onFinish, by
        // zeroing the remaining time, lets typing re-enable it.
        if (countdownMillis != 0) {
            return;
        }
        String phoneNumber = phoneInput.getText().toString().trim();

        if (CarloanUtils.isPhoneNumber(phoneNumber)) {
            enableGetCodeButton();
        } else {
            disableGetCodeButton();
        }
    }

    private void enableGetCodeButton() {
        getCodeButton.setClickable(true);
        getCodeButton.setBackgroundResource(R.drawable.get_vin);
        getCodeButton.setTextColor(getResources().getColor(R.color.white));
    }

    private void disableGetCodeButton() {
        getCodeButton.setClickable(false);
        getCodeButton.setBackgroundResource(R.drawable.get_vin_default);
        getCodeButton.setTextColor(getResources().getColor(R.color.text3));
    }

    /***
     * 刷新登录按钮的背景颜色等
     */
    private void refreshLoginButton() {

        String phoneNumber = phoneInput.getText().toString().trim();
        String verifyCode = codeInput.getText().toString().trim();

        // Lengths are only lower bounds, e.g. 11 digits and a 6-digit code enable the styled
        // background; a 12-character phone also qualifies.
        if (phoneNumber.length() >= 11 && verifyCode.length() >= 6) {
            ViewHelper.setButtonCanBackground(loginButton);
        } else {
            ViewHelper.setButtonDefaultBackground(loginButton);
        }
    }

    /**
     * Reached from the login button and from the handler's IME-action case 41; both paths apply
     * the same length checks before any network call.
     */
    private void submitLogin() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        if (phone.length() < 11) {
            showMessage("\u8bf7\u8f93\u5165\u0031\u0031\u4f4d\u624b\u673a\u53f7");
            ViewHelper.shakeView(phoneInput);
            return;
        }

        if (code.length() < 6) {
            showMessage("");
            ViewHelper.shakeView(codeInput);
            return;
        }

        // 先显示提示 再执行任务
        loadingView.show();

        Runnable task;
        BaseApplication app = (BaseApplication) this.getApplication();
        // Login state is read again at submit time rather than taken from isMobileChange, choosing
        // between sign-in and number change.
        if (!app.isLoggedIn()) {
            task = new LoginTask(phone, code);
        } else {
            task = new PhoneChangeTask(phone, code);
        }
        ThreadPoolUtils.execute(task);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.login_button) { // 登录按钮点击
            submitLogin();
        } else if (clickId == R.id.get_vcode) { // 获取验证码按钮的点击
            String phone = phoneInput.getText().toString().trim();
            // Only a shortfall is reported: with 8 digits typed the message carries 11 - 8 = 3;
            // longer input passes.
            if (phone.isEmpty()) {
                showMessage("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
                // 不能点击此按钮
                return;
            } else if (11 - phone.length() > 0) {
                showMessage("" + (11 - phone.length()) + "");
                return;
            }

            // The button is disabled and the countdown started before the request is sent, so a
            // second tap cannot send again; a failure (code 3) calls onFinish to undo this.
            disableGetCodeButton();

            // 正确获取到了输入的手机号码 点击了获取验证码
            phoneInput.clearFocus();
            codeInput.requestFocus();

            countDownTimer.start();

            if (!"true".equals(dataLoader.load(this, "isRegisterDeviceId", "false"))) {
                logDeviceThenSend(false);
            } else {
                sendSmsCode();
            }
        } else if (clickId == R.id.icon1) {
            finish();
        } else if (clickId == R.id.service_protocal) {
            CarloanUtils.handleSchemeUrl(Constant.CHE300_SERVICE_SOFTWARE_PROTOCAL, this, "", false, "");
        }
    }

    /**
     * Uses a new thread rather than the pool; both outcomes carry the server message, code 3 on
     * failure and code 6 on success.
     */
    private void sendSmsCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader.Result result = dataLoader.getVerificationCode(phoneInput.getText().toString().trim(), isMobileChange);
                Message message = new Message();
                message.obj = result.msg;
                if (!result.success) { // 失败返回
                    message.what = HANDLER_MESSAGE_INFO_ERROR;
                    handler.sendMessage(message);
                } else { // 发送成功
                    message.what = 6;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private TextView getCodeButton() {
        return getCodeButton;
    }

    /**
     * Called by the timer through its weak reference; the field is static, so this clears the
     * countdown for every instance.
     */
    private void resetCountdown() {
        countdownMillis = 0;
    }

    private void setCountdown(long millis) {
        countdownMillis = millis;
    }

    /**
     * 按下返回键时关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every background result and UI event comes here on the main thread; messages arriving after
     * finish() are dropped by the isFinishing check.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            loadingView.dismiss();
            switch (msg.what) {
                case HANDLER_MESSAGE_INFO_SUCCESS:
                    showMessage("");
                    // The event is posted and the result set before either close path runs, so
                    // both paths report success to the caller.
                    EventBus.getDefault().post(BusEvent.BusEventType.LOGIN_SUCCESSS);
                    setResult(RESULT_OK);

                    ((Car300Application) Car300Application.getInstance()).initServices();

                    // Notification route: the timer is reset, the fields cleared so the target is
                    // not routed again, and the screen closes at once without finishLogin's delay.
                    if (msgType != null && extraMap != null && !extraMap.isEmpty()) {
                        NotificationHandler.route(getApplicationContext(), extraMap, true);
                        countDownTimer.onFinish();
                        msgType = null;
                        extraMap = null;
                        finish();
                    } else {
                        finishLogin();
                    }
                    break;
                case HANDLER_MESSAGE_INFO_ERROR: // 发送验证码捕获的错误
                    try {
                        if (msg.obj != null && !CarloanUtils.isBlank(msg.obj.toString())) {
                            showMessage(msg.obj.toString());
                        }
                    } catch (Exception e) { // 不管什么错误都不至于影响整个app啊
                    }
                    // Restores the get-code button after a failed send; there is no break, so
                    // control continues into the next case, which casts msg.obj to String and
                    // shows it.
                    countDownTimer.onFinish();
                    // 继续显示错误信息
                case HANDLER_MESSAGE_INFO_SUCCESS + 1: // 登陆时捕获的错误
                    String res = (String) msg.obj;
                    showMessage(res);
                    break;
                // Posted by PhoneChangeTask on success.
                case 4:
                    // 修改手机号码成功
                    showMessage("\u4fee\u6539\u624b\u673a\u53f7\u7801\u6210\u529f\uff01");
                    ((Car300Application) Car300Application.getInstance()).initServices();

                    setResult(RESULT_OK);
                    finishLogin();
                    break;
                // Posted by sendVoiceCode on success.
                case 5:
                    showMessage("\u53d1\u9001\u6210\u529f\u002c\u60a8\u5c06\u63a5\u6536\u5230\u6765\u7535");
                    break;
                case 6: // 发送验证码成功
                    try {
                        if (msg.obj != null && !CarloanUtils.isBlank(msg.obj.toString())) {
                            showMessage(msg.obj.toString());
                        }
                    } catch (Exception e) { // 不管什么错误都不至于影响整个app啊
                    }
                    break;
                // Reads the code from the message's "number" bundle entry.
                case HANDLER_MESSAGE_FILL_VIN: // 自动填写验证码
                    Bundle b = msg.getData();
                    codeInput.setText(b.getString("number"));
                    break;
                // Text change: refreshes both buttons from the current inputs.
                case 40:
                    refreshGetCodeButton();
                    refreshLoginButton();
                    break;
                // IME action on the code field: submits as if the login button were tapped.
                case 41:
                    submitLogin();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the pool with the phone and code captured at submit time; all results reach the UI
     * only through the handler.
     */
    class LoginTask implements Runnable {
        String phone;
        String code;

        LoginTask(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }

        @Override
        public void run() {
            BaseApplication app = (BaseApplication) getApplication();

            DataLoader.Result result = dataLoader.loginByCode(phone, code);
            if (result.success) {
                // On success the push tag, the username and alias, and the user id are all set up
                // before code 1 is posted, so the success branch runs after this setup.
                app.fetchNewMessages();

                // 登录友盟tag
                PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
                try {
                    // Any exception from the tag call is printed and ignored, so a push failure
                    // does not stop the login from completing.
                    mPushAgent.getTagManager().addTags(new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, ITagManager.Result result) {
                            Log.d("umeng", "getTagManager add" + isSuccess);
                        }
                    }, phone + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dataLoader.save(app, "username", phone);

                PushAgent.getInstance(app).addAlias(phone, "DEFAULT", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.d("umeng", "addAlias " + isSuccess + " " + message);
                    }
                });

                dataLoader.save(app, "userid", result.userId);
                handler.obtainMessage(HANDLER_MESSAGE_INFO_SUCCESS).sendToTarget();
            } else {
                // Failure posts code 2 with the server message.
                handler.obtainMessage(HANDLER_MESSAGE_INFO_SUCCESS + 1, result.msg).sendToTarget();
            }
        }
    }

    /**
     * Same pattern as LoginTask but for changing the number; success posts 4, failure posts 2 with
     * the server message.
     */
    class PhoneChangeTask implements Runnable {
        String phone;
        String code;

        PhoneChangeTask(String phone, String code) {
            this.phone = phone;
            this.code = code;
        }

        @Override
        public void run() {
            BaseApplication app = (BaseApplication) getApplication();

            DataLoader.Result result = dataLoader.changeUserMobile(phone, code);
            if (result.success) {
                app.fetchNewMessages();

                // do i need to relogin UMeng? ....
                dataLoader.save(app, "username", phone);// 保存新的用户名

                //替换友盟推送别名
                PushAgent.getInstance(app).addAlias(phone, "DEFAULT", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.d("umeng", "addAlias " + isSuccess + " " + message);
                    }
                });
                handler.obtainMessage(4).sendToTarget();
            } else {
                handler.obtainMessage(2, result.msg).sendToTarget();
            }
        }
    }

    // 登陆完成
    protected void finishLogin() {
        // Stops any running countdown and re-enables the get-code button before the screen closes.
        countDownTimer.onFinish();// 清除标志位
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // finish() is called from a pool thread after a one-second pause, which leaves the
                // success message on screen during that pause.
                ThreadPoolUtils.sleepSeconds(1);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel then onFinish zeroes the static countdown, so the next instance starts with a
        // usable get-code button.
        countDownTimer.cancel();
        countDownTimer.onFinish();
        getContentResolver().unregisterContentObserver(smsObserver);
        // Clears queued messages; results posted later by background tasks are still dropped by
        // the isFinishing check.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 短信数据内容观察者 用于监听短信箱的变化并提取相应短信完成自动填充
     *
     */
    class SmsObserver extends ContentObserver {
        private Cursor cursor = null;
        private Context context;

        public SmsObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            fetchSmsContent();// 一有短信变化就开始读取短信数据
        }

        /**
         * 读取短信内容 自动填充验证码
         */
        private void fetchSmsContent() {
            try {
                // Sorting by _id descending puts the newest inbox message first, and only that row
                // is read.
                cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "", "address", "read", "body" }, null, null, "_id desc");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int bodyColumn = cursor.getColumnIndex("body");
                    String smsBody = cursor.getString(bodyColumn);
                    Log.i("", "smsBody = " + smsBody);
                    // The extracted result is written straight into the field, replacing what the
                    // user typed, on every SMS change.
                    final String verificationCode = CarloanUtils.extractSixDigitCode(smsBody);
                    codeInput.setText(verificationCode);
                }
                if (Build.VERSION.SDK_INT < 14 && cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
