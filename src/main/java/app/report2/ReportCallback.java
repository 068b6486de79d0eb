package app.report2;

/**
 * 上报结果的回调接口，定义上报成功和失败的处理方法。
 */
public interface ReportCallback {
    /**
     * 上报成功时的回调方法。
     *
     * @param batch 本次上报的数据批次。
     */
    void onSuccess(EventBatch batch);

    /**
     * 上报失败时的回调方法。
     *
     * @param batch     本次上报的数据批次。
     * @param errorCode 错误码。
     * @param errorMsg  错误信息。
     */
    void onFailure(EventBatch batch, int errorCode, String errorMsg);
}
