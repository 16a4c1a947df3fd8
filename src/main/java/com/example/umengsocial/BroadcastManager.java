package com.example.umengsocial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app broadcasts by action name (for example the payment result): receivers are registered per
 * action and dropped together by destroy. Broadcasts stay inside the app (LocalBroadcastManager).
 */
public class BroadcastManager {
    /**
     * Created once by the first getInstance call; the context passed by later callers is ignored.
     */
    private static BroadcastManager instance;

    private final LocalBroadcastManager localBroadcastManager;
    private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        // The application context is kept, so the singleton does not keep a caller's Activity
        // alive.
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public synchronized void addAction(String action, BroadcastReceiver receiver) {
        List<BroadcastReceiver> list = receivers.get(action);
        if (list == null) {
            list = new ArrayList<>();
            receivers.put(action, list);
        }
        // Adding the same receiver twice lists and registers it twice.
        list.add(receiver);
        localBroadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }

    /** Sends the action with the boolean extra "result". */
    public void sendBroadcast(String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        localBroadcastManager.sendBroadcast(intent);
    }

    /** Unregisters and forgets every receiver of the action. */
    public synchronized void destroy(String action) {
        // The list is removed before unregistering, so a second destroy, or one for an unknown
        // action, does nothing.
        List<BroadcastReceiver> list = receivers.remove(action);
        if (list != null) {
            for (BroadcastReceiver receiver : list) {
                localBroadcastManager.unregisterReceiver(receiver);
            }
        }
    }
}
