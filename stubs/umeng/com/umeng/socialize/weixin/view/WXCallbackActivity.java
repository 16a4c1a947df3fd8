// Stand-in for Umeng's share SDK (not served on Maven Central): only the members this app calls.
// WeChat's callback screen: with no WeChat SDK there is nothing to hand over, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
