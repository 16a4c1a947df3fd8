/*
 * Empty subclass of the sharing library's WeChat callback activity, so all of its behavior is
 * inherited.
 */
package com.fenronor.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
