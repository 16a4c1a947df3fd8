/*
 * Carries the call details parsed in WebJsBridge.makingCall onto the UI thread, where
 * showCallButton shows or hides the title-bar call button; activities that are not
 * BaseWebViewActivity ignore it.
 */
package com.fenronor.activity.webview;

final class MakingCallTask implements Runnable {
    private final WebJsBridge bridge;
    private final String number;
    private final String event;
    private final String key;
    private final String value;

    private MakingCallTask(WebJsBridge bridge, String number, String event, String key, String value) {
        this.bridge = bridge;
        this.number = number;
        this.event = event;
        this.key = key;
        this.value = value;
    }

    public static Runnable create(WebJsBridge bridge, String number, String event, String key, String value) {
        return new MakingCallTask(bridge, number, event, key, value);
    }

    @Override
    public void run() {
        // Reads the bridge's package-private activity field, so this task has to stay in the same
        // package as WebJsBridge.
        if (bridge.activity instanceof BaseWebViewActivity) {
            ((BaseWebViewActivity) bridge.activity).showCallButton(number, event, key, value);
        }
    }
}
