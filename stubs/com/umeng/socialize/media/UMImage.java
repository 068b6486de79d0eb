// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize, not served here): an image to
// share, given by URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
