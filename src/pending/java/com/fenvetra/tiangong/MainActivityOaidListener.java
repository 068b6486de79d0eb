/*
 * Holds one pending Flutter reply for "getOAID" and completes it with the OAID that Umeng reports.
 * A null OAID is sent as an empty string.
 */
package com.fenvetra.tiangong;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import io.flutter.plugin.common.MethodChannel;

import util.LogUtil;

public class MainActivityOaidListener implements OnGetOaidListener {
    public final MainActivity activity;
    public final MethodChannel.Result result;
    public boolean callbackPending;

    public MainActivityOaidListener(MainActivity activity, MethodChannel.Result result) {
        this.activity = activity;
        this.result = result;
        this.callbackPending = true;
    }

    @Override
    public void onGetOaid(String oaid) {
        LogUtil.log("xgstag_op", "onGetOaid oaid = " + oaid);
        // callbackPending makes sure the reply is sent at most once, even if Umeng calls back
        // again.
        if(callbackPending){
            try {
                if (oaid == null) {
                    oaid = "";
                }
                result.success(oaid);
            } catch (IllegalStateException e) {
                LogUtil.log("xgstag_op", "getOAID错误 " + e.getMessage());
                e.printStackTrace();
            }
        }
        callbackPending = false;
    }
}
