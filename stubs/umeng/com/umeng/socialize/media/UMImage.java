// Stand-in for Umeng's share SDK (not served on Maven Central): only the members this app calls.
// An image to share (encoded bytes or a URL); with no share SDK it is not sent anywhere.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, byte[] bytes) {
    }

    public UMImage(Context context, String url) {
    }
}
