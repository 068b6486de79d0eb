// Stand-in for the Aliyun SLS producer SDK's LogProducerClient (com.aliyun.sls.android.producer,
// not served here): analytics logs are accepted and kept in memory (ADDED, for a test to read), no
// send ever happens and the callback is never called.
package com.aliyun.sls.android.producer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogProducerClient {
    /** Every log any client was given, in order. */
    public static final List<Log> ADDED = new CopyOnWriteArrayList<>();

    public LogProducerClient(LogProducerConfig config) {
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
    }

    public LogProducerResult addLog(Log log) {
        ADDED.add(log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public LogProducerResult addLog(Log log, int flush) {
        ADDED.add(log);
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
