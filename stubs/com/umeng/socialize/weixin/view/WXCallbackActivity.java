// Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize, not served here):
// the screen WeChat returns to after a share or sign-in. This build starts neither, so it only
// closes itself.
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
