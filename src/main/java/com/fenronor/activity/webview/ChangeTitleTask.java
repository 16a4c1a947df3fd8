/*
 * Posted by WebJsBridge.changeTitle through runOnUiThread so a script's title change runs on the
 * UI thread; activities that are not BaseActivity ignore it.
 */
package com.fenronor.activity.webview;

import com.fenronor.activity.BaseActivity;

final class ChangeTitleTask implements Runnable {
    private final WebJsBridge bridge;
    private final String title;

    private ChangeTitleTask(WebJsBridge bridge, String title) {
        this.bridge = bridge;
        this.title = title;
    }

    public static Runnable create(WebJsBridge bridge, String title) {
        return new ChangeTitleTask(bridge, title);
    }

    @Override
    public void run() {
        if (bridge.activity instanceof BaseActivity) {
            ((BaseActivity) bridge.activity).setTitleText(title);
        }
    }
}
