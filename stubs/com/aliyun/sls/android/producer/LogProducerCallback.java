// Stand-in for the Aliyun SLS producer SDK's LogProducerCallback (com.aliyun.sls.android.producer,
// not served here): told the outcome of each send.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
