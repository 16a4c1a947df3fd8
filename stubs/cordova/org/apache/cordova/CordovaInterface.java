// Stand-in for Apache Cordova's CordovaInterface (see CordovaActivity): only the members this app
// calls, and onMessage, through which the web view reports to the activity.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    /** Starts an activity; its result goes to the plugin's onActivityResult. */
    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

    ExecutorService getThreadPool();

    Object onMessage(String id, Object data);
}
