/*
 * Parses a JSON reply into status, data and msg in the constructor; trueStatus then reports
 * success or shows msg as a toast.
 */
package com.fenronor.data;

import android.content.Context;

import com.fenronor.util.CarloanUtils;
import com.fenronor.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel {
    public boolean status;
    public String data;
    public String msg;

    public boolean trueStatus(Context context) {
        if (status) {
            return true;
        } else {
            ToastHelper.showToast(context, msg);
            return false;
        }
    }

    /**
     * Bad JSON leaves an empty object, so every lookup fails: status stays false, data stays null
     * and msg ends up empty.
     */
    public BaseModel(String json) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
        }
        // An integer status, else code, decides: 1 means true and 0 means false, otherwise the
        // boolean status is read; for {"status":true}, getInt fails, code stays -1, and getBoolean
        // gives true.
        int code = -1;
        try {
            code = jsonObj.getInt("status");
        } catch (JSONException e) {
            try {
                code = jsonObj.getInt("code");
            } catch (JSONException ee) {
            }
        }
        if (code == 1) {
            status = true;
        } else if (code == 0) {
            status = false;
        } else {
            try {
                status = jsonObj.getBoolean("status");
            } catch (JSONException ee) {
            }
        }
        try {
            data = jsonObj.getString("data");
        } catch (JSONException e) {
        }
        // msg falls back to the msg key only when CarloanUtils.isNullOrEmpty accepts the error
        // text; a missing key yields an empty string.
        try {
            msg = jsonObj.getString("error");
        } catch (JSONException e) {
            msg = "";
        }
        if (CarloanUtils.isNullOrEmpty(msg)) {
            try {
                msg = jsonObj.getString("msg");
            } catch (JSONException e) {
                msg = "";
            }
        }
    }
}
