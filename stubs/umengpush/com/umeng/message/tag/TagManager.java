// Stand-in for Umeng push (the served com.umeng.umsdk:push:6.0.1 AAR fails on the JVM: its classes lack stack map
// frames, and it needs Umeng common and UTDID classes its POM does not bring): only the members this app calls.
// Adding tags always reports failure, with no result.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

    public void addTags(TCallBack callBack, String... tags) {
        callBack.onMessage(false, null);
    }

    /** Told whether a tag request succeeded. */
    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
