// Stand-in for the JiGuang one-key login SDK's PreLoginListener (cn.jiguang.verifysdk, not served
// here): the result of preLogin.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String content, JSONObject extras);
}
