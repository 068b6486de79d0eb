package oaid;

/**
 * Result of one OAID lookup. Fields are volatile so values written by the fetch callbacks are
 * visible to other threads.
 */
public class OaidInfo {

    /**
     * 唯一设备标识信息。Unique device identifier information
     */
    public volatile String oaid;
    /**
     * 总共花费时间。The total time spent
     */
    public volatile long totalMillis;
    /**
     * 获取oaid耗时，最终一次的有效获取耗时时间。Time-consuming to get oaid, the effective time to get it finally
     */
    public volatile long elapsedMillis;

    /**
     * open：开启状态。
     * close：关闭状态。
     * unsupport：不支持 OAID 插件库。unsupport: OAID plug-in library is not supported
     */
    public volatile String limitState;

    /**
     * 获取oaid的尝试次数。Number of attempts to get oaid
     */
    public volatile int attemptTimes;
}
