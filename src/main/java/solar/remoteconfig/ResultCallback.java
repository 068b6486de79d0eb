package solar.remoteconfig;

/**
 * 异步结果回调接口。
 * Callback interface for an asynchronous result.
 *
 */
public interface ResultCallback {

    /**
     * 异步结果回调。
     * Asynchronous result callback.
     *
     * @param result 返回的结果对象 / The result object
     */
    void onResult(Object result);
}
