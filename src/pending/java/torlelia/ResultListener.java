/*
 * Single callback delivering an integer result code with an AdErrorInfo.
 */
package torlelia;

import model.AdErrorInfo;

/**
 * 回调接口
 */
public interface ResultListener {

    void onResult(int code, AdErrorInfo errorInfo);
}
