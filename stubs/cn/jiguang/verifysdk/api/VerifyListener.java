// Stand-in for the JiGuang one-key login SDK's VerifyListener (cn.jiguang.verifysdk, not served
// here): the result of loginAuth, with the login token on success.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface VerifyListener {
    void onResult(int code, String token, String operator, JSONObject extras);
}
