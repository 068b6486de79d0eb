package oaid;

/**
 * Result listener for an OAID lookup. A lookup may end without calling either method.
 */
public interface OaidCallback {
    /**
     * 获取 oaid 回调。
     * Get the OAID callback
     *
     * @param oaidInfo oaid 相关信息。oaid related information
     */
    void onSuccess(OaidInfo oaidInfo);

    /**
     * 获取 oaid 失败回调。
     * This callback is triggered when the OAID retrieval fails.
     *
     * @param errMsg 错误信息。error message.
     */
    void onFailed(String errMsg);

}
