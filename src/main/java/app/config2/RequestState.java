/*
 * Carries the state of one request as public fields with getters, where retryable alone also has a
 * setter.
 */
package app.config2;

/**
 * Counters start at 0, flags at false and the two Strings at null; nothing here holds retryCount
 * within maxRetries or requires endTime to follow startTime.
 */
public class RequestState {

    public int statusCode;
    public int errorCode;
    public int latency;
    public int responseSize;
    public int bytesSent;
    public int bytesReceived;
    public String errorMessage;
    public int retryCount;
    public int maxRetries;
    public boolean cacheEnabled;
    public String requestUrl;
    public int connectionId;
    /**
     * startTime and endTime are stored as given; any difference between them, and any link to
     * latency, is left to callers.
     */
    public int startTime;
    public int endTime;
    public boolean secure;
    public int priority;
    public int queueDepth;
    public int timeoutMs;
    public int attemptCount;
    public int redirectCount;
    public boolean retryable;

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLatency() {
        return latency;
    }

    public int getResponseSize() {
        return responseSize;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public boolean isSecure() {
        return secure;
    }

    public int getPriority() {
        return priority;
    }

    public int getQueueDepth() {
        return queueDepth;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public int getBytesSent() {
        return bytesSent;
    }

    public int getBytesReceived() {
        return bytesReceived;
    }

    public boolean isRetryable() { return retryable; }
    /**
     * Writes the public field directly, so it has the same effect as assigning retryable.
     */
    public void setRetryable(boolean retryable) { this.retryable = retryable; }
}
