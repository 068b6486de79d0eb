package app.report2;

import java.util.List;

import analytics2.TorleLiaEvent;

/**
 * ReportManager calls onReportStart before each upload. It calls onReportEnd with result 0 after
 * success or 1 after failure; only on success is the message "success".
 */
public interface ReportListener {

    /**
     * 上报事件开始
     *
     * @param events 即将上报的事件集合
     */
    void onReportStart(List events);

    /**
     * 上报事件结束
     *
     * @param events       上报的事件集合
     * @param result       上报结果 0 成功 1 失败
     * @param errorMessage 失败的情况下会有errorMessage,成功则为 "success"
     */
    void onReportEnd(List events, int result, String errorMessage);

    /**
     * 事件缓存回调
     *
     * @param event 当前缓存的事件
     */
    void onEventCached(TorleLiaEvent event);

    /**
     * 跟踪事件回调
     *
     * @param event 当前跟踪的事件
     */
    void onEventTrack(TorleLiaEvent event);

    /**
     * SDK内部错误会回调
     *
     * @param code   错误码
     * @param msg    错误信息
     * @param cls    发生的模型名
     * @param method 发生错误的方法名
     */
    void onError(int code, String cls, String method, String msg, Exception exc);
}
