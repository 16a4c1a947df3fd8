/*
 * A Runnable that, when run, fetches the sell-enabled city list through the DataLoader singleton
 * and posts the outcome as a message to the supplied Handler, so the caller reads it on that
 * Handler's thread.
 */
package com.fenronor.city;

import android.content.Context;
import android.os.Handler;

import com.fenronor.data.DataLoader;
import com.fenronor.data.RestResult;

public class CityListLoader implements Runnable {
    private Handler handler;
    private Context context;

    public CityListLoader(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        DataLoader dataLoader = DataLoader.getInstance(context);
        RestResult result = dataLoader.getSellEnabledCityList();
        // Success posts what 28 with the data as obj; failure posts what 0 with the error message
        // as obj.
        if (result.isSuccess()) {
            handler.obtainMessage(28, result.getData()).sendToTarget();
        } else {
            handler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
    }
}
