/*
 * Gives Cordova JavaScript the stored user name (sent as "tel") and device id, a login flow, image
 * saving to the gallery, fixed app environment values and the stored city. initialize caches the
 * user name and device id. showLoginWindow launches LoginActivity with request code 1000 and keeps
 * its callback in loginCallback; onActivityResult then reloads the user name and completes that
 * callback. saveImageToLocal downloads on Cordova's thread pool and drives a progress dialog
 * through SaveImageHandler messages 1 (show), 2 (success toast) and 3 (failure) on the main
 * looper.
 */
package com.fenronor.cdvplugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.fenronor.activity.LoginActivity;
import com.fenronor.component.LoadingDialog;
import com.fenronor.data.Data;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ImageLoader;
import com.fenronor.util.ToastHelper;

import java.lang.ref.WeakReference;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 与app原生组件交互的插件类，处理用户相关服务，支持的action：
 * </p>
 * 1) getUserInfo
 * <br>
 * 2) showLoginWindow
 * <br>
 * 3) saveImageToLocal
 * <br>
 * 4) getAppEnvironment
 * <br>
 * 5) getUserLocation
 */
public class CDVUserServicePlugin extends CordovaPlugin {

    private DataLoader dataLoader;
    /**
     * Read once in initialize and refreshed only after a successful login result, so getUserInfo
     * and showLoginWindow answer from this cached value.
     */
    private String userName;
    private String deviceId;
    /**
     * The pending callback of the most recent showLoginWindow that started LoginActivity; a second
     * call overwrites it.
     */
    private CallbackContext loginCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView)
    {
        super.initialize(cordova, webView);
        Activity activity = cordova.getActivity();
        dataLoader = DataLoader.getInstance(activity);
        userName = dataLoader.load(activity, "username", "");
        deviceId = CarloanUtils.getDeviceInfoByType(2, activity);
    }

    @Override
    public boolean execute(String action, JSONArray data,
                           final CallbackContext callbackContext) throws JSONException {
        boolean validAction = true;
        final Activity activity = cordova.getActivity();

        JSONObject jsonObject = new JSONObject();
        switch (action) {
            case "getUserInfo":
                // Sends an error and then returns false, even though the action name is known.
                if (!CarloanUtils.isValidText(userName)) {
                    callbackContext.error("failed");
                    return false;
                }

                jsonObject.put("tel", userName);
                jsonObject.put("device_id", deviceId);
                callbackContext.success(jsonObject);
                break;
            case "showLoginWindow":
                // When already logged in, answers at once with the same JSON shape as getUserInfo
                // and skips the login screen.
                if (CarloanUtils.isValidText(userName)) {
                    jsonObject.put("tel", userName);
                    jsonObject.put("device_id", deviceId);
                    callbackContext.success(jsonObject);
                    break;
                }
                loginCallback = callbackContext;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(activity, LoginActivity.class);
                        // Launching through cordova routes the result to this plugin's
                        // onActivityResult with request code 1000.
                        cordova.startActivityForResult(CDVUserServicePlugin.this, intent, 1000);
                    }
                });
                break;
            case "saveImageToLocal":
                // Built on the calling thread but bound to the main looper by its constructor, so
                // the dialog messages run on the UI thread.
                final SaveImageHandler saveImageHandler = new SaveImageHandler(activity);
                // Message 1 is queued before the task is submitted, so message 2 or 3 always sits
                // behind it on the same queue and progressDialog already exists when it is
                // dismissed.
                saveImageHandler.sendEmptyMessage(1);
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The URL is read on the pool thread; a missing argument throws here
                            // and goes to the failure path.
                            String url = data.getString(0);
                            Bitmap bitmap = ImageLoader.loadBitmap(url);
                            // insertImage returns the content URI string of the new gallery entry,
                            // which the scanner broadcast below uses.
                            String imageUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                    bitmap, "carpix saved pic", "One pic saved by carpix app");
                            // 发送广播以便System的Gallery应用刷新
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                    .parse(imageUrl)));

                            // The success path only shows the toast; the JavaScript callback is
                            // completed only in the catch block, with "failed".
                            saveImageHandler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveImageHandler.sendEmptyMessage(3);
                            callbackContext.error("failed");
                        }
                    }
                });
                break;
            case "getAppEnvironment":
                // Fixed values; the version string is not read from the package.
                jsonObject.put("app_type", "android_carloan");
                jsonObject.put("app_version", "2.6.7");
                callbackContext.success(jsonObject);
                break;
            case "getUserLocation":
                String cityName = dataLoader.getInitCity();
                if (!CarloanUtils.isValidText(cityName)) {
                    callbackContext.error("failed");
                    return false;
                }

                // The city id is looked up from the stored city name, and the province id from
                // that city id.
                int cityId = Data.getCityID(cityName);
                jsonObject.put("city_id", cityId);
                jsonObject.put("city_name", cityName);
                jsonObject.put("prov_id", Data.getCityProvinceID(cityId));
                callbackContext.success(jsonObject);
                break;
            default:
                validAction = false;
        }

        return validAction;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result fails the pending login callback only for request 1000; other request
        // codes are ignored.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 1000 && loginCallback != null) {
                loginCallback.error("failed");
            }
            return ;
        }
        switch(requestCode) {
            case 1000:// 登录返回
                // Reloads the name that the login screen stored, so later getUserInfo calls also
                // see the new user.
                userName = dataLoader.load(cordova.getActivity(), "username", "");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("tel", userName);
                    jsonObject.put("device_id", deviceId);
                    loginCallback.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Static and holding the activity weakly. A new instance is made for each save, so
     * progressDialog belongs to one save only.
     */
    private static class SaveImageHandler extends Handler {

        private LoadingDialog progressDialog;
        private WeakReference<Activity> activityRef;

        public SaveImageHandler(Activity activity) {
            super(activity.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // When the activity is finishing, the dialog is neither shown nor dismissed.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 1:
                    progressDialog = new LoadingDialog(activity);
                    progressDialog.setMessage("正在保存图片");
                    progressDialog.show();
                    break;
                case 2:
                    progressDialog.dismiss();
                    ToastHelper toast = new ToastHelper(activity);
                    toast.setText("保存成功");
                    toast.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
            }
        }
    }
}
