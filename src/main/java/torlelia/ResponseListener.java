/*
 * Asynchronous callback: a JSON result on success, an integer code on failure.
 */
package torlelia;

import org.json.JSONObject;

/**
 * 异步操作回调接口
 */
public interface ResponseListener {

    void onSuccess(JSONObject jsonObject);

    void onFailure(int errCode);

}
