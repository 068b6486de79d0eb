// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize, not served here): no social
// platform is connected in this build, so no platform counts as installed and a sign-in answers
// "not signed in" through onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    // Action codes passed to UMAuthListener.
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, ACTION_GET_PROFILE,
                    new IllegalStateException("not signed in: " + platform + " sign-in is not available in this build"));
        }
    }

    /** Nothing is signed in, so there is nothing to remove. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, ACTION_DELETE, null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
