// Stand-in for Umeng push (see PushAgent): only the members this app calls.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

/** A push message; extra holds the custom key/value pairs the sender attached. */
public class UMessage {
    public Map<String, String> extra = new HashMap<>();
}
