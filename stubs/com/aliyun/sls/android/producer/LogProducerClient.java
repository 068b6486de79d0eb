// Stand-in for the Aliyun SLS producer SDK's LogProducerClient (com.aliyun.sls.android.producer,
// not served here): analytics logs are accepted and kept nowhere, so no send ever happens and the
// callback is never called.
package com.aliyun.sls.android.producer;

public class LogProducerClient {
    public LogProducerClient(LogProducerConfig config) {
    }

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
    }

    public LogProducerResult addLog(Log log) {
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    public LogProducerResult addLog(Log log, int flush) {
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
