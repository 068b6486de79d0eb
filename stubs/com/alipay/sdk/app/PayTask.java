// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served here): Alipay is not available
// in this build, so every order answers "not paid" (resultStatus 4000, payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "not paid: Alipay is not available in this build");
        result.put("result", "");
        return result;
    }
}
