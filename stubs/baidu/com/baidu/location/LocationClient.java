// Stand-in for Baidu's location SDK (not served on Maven Central): only the members this app calls.
// There is no positioning here: after start() the client reports, once and on the main looper, the place
// the system properties baidu.location.city, baidu.location.longitude and baidu.location.latitude give;
// without baidu.location.city it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignored, unlike Baidu's client, which locates by these options.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        String city = System.getProperty("baidu.location.city");
        if (city == null) {
            return;
        }
        final BDLocation location = new BDLocation(city,
                Double.parseDouble(System.getProperty("baidu.location.longitude", "0")),
                Double.parseDouble(System.getProperty("baidu.location.latitude", "0")));
        mainHandler.post(() -> {
            if (started) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
