// Stand-in for the Aliyun SLS producer SDK's LogProducerResult (com.aliyun.sls.android.producer,
// not served here): the outcome of adding or sending logs.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_INVALID,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_PARAMETERS_INVALID;

    /** The result for a numeric code (its position above); unknown codes give LOG_PRODUCER_INVALID. */
    public static LogProducerResult fromInt(int code) {
        LogProducerResult[] all = values();
        return code >= 0 && code < all.length ? all[code] : LOG_PRODUCER_INVALID;
    }
}
