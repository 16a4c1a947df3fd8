/*
 * Reads a vehicle VIN from a camera photo using an OCR web service. recognizeVin starts
 * VinCameraActivity and stores a static bitmapCallback. When that callback receives a bitmap, it
 * fetches an app code from the backend, posts the image to OCR_HOST, parses the reply into a
 * VinInfo and reports to the VinCallback on the main thread. bitmapCallback is set back to null
 * after a result or an error.
 */
package com.fenronor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.fenronor.activity.comstoncamera.VinCameraActivity;
import com.fenronor.data.BaseModel;
import com.fenronor.data.VinInfo;
import com.fenronor.net.ApiClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class VinRecognizer {

    /** Host of the VIN recognition service; the host and tests point it at the stub server. */
    public static String OCR_HOST = "https://dm-53.data.aliyun.com";

    public interface VinCallback {
        void onStart();

        void onFailure(String errorMsg);

        void onSuccess(VinInfo vinInfo);
    }

    /**
     * 调用摄像头拍摄vin码，调用阿里OCR API识别VIN码
     *
     * @param callback 返回识别结果
     */
    public static void recognizeVin(Context context, VinCallback callback) {
        context.startActivity(new Intent(context, VinCameraActivity.class));
        // Nothing happens until onBitmapReady is invoked, and a later recognizeVin call replaces
        // this callback.
        bitmapCallback = bitmap -> {
            WeakReference<VinCallback> ref = new WeakReference<>(callback);
            if (ref.get() != null)
                ref.get().onStart();
            // The app code is read from the AppCode field of the response's data. The mapping
            // steps run on the computation scheduler, keeping the blocking HTTP call in
            // requestVinOcr off the main thread, and only the Observer runs on the main thread.
            ApiClient.getObject(false, ApiClient.MODE_APP, "demo/util/getAliAppToken", new HashMap<>()).map(response -> {
                BaseModel model = new BaseModel(response.toString());
                return JsonUtil.getJsonString(model.data, "AppCode");
            }).map(appCode -> requestVinOcr(appCode, bitmap)).map(data -> (VinInfo) JsonUtil.fromJson(data, VinInfo.class)).subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    VinCallback callback = ref.get();
                    if (callback != null) {
                        callback.onFailure("识别失败,请手动输入");
                    }
                    bitmapCallback = null;
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {
                    handleVinInfo((VinInfo) o);
                }

                private void handleVinInfo(VinInfo info) {
                    VinCallback callback = ref.get();
                    if (callback != null) {
                        // A result counts only when the service reports success and the VIN has
                        // exactly 17 characters, so a 16-character read is reported as a failure.
                        if (info != null && info.getSuccess() && info.getVin().length() == 17) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFailure("识别失败,请手动输入");
                        }
                    }
                    bitmapCallback = null;
                }
            });
        };
    }

    /**
     * 阿里市场图片识别OCR API
     */
    public static String requestVinOcr(String appCode, Bitmap bitmap) {
        String host = OCR_HOST;
        String path = "/rest/160601/ocr/ocr_vehicle.json";

        String base64 = ImageLoader.bitmapToBase64(bitmap, 80);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "APPCODE " + appCode);
        Map<String, String> querys = new HashMap<>();
        String bodys = "{\"inputs\":[{\"image\":{\"dataType\":50,\"dataValue\":\"" + base64 + "\"}}]}";
        String result = "";

        try {
            HttpResponse response = HttpUtils.post(host, path, "POST", headers, querys, bodys);
            if (response.getStatusLine().getStatusCode() == 200) {

                StringBuilder builder = new StringBuilder();
                //获取response的body部分
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String readLine;
                while ((readLine = reader.readLine()) != null) {
                    builder.append(readLine);
                }
                String resultString = builder.toString();
                Log.d("aliyun", resultString);
                String output = new JSONObject(resultString).getJSONArray("outputs").getJSONObject(0).toString();
                output = JsonUtil.getJsonString(output, "outputValue");
                result = JsonUtil.getJsonString(output, "dataValue");
                result = result.replace("\\n", "").replace("\\", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }

    /**
     * Shared between recognizeVin and whatever delivers the captured bitmap. It holds the pending
     * recognition and is null after each result or error.
     */
    public static BitmapCallback bitmapCallback;

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
