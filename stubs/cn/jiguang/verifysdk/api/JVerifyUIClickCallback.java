// Stand-in for the JiGuang one-key login SDK's JVerifyUIClickCallback (cn.jiguang.verifysdk, not
// served here): a click on a custom view of the login page.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
