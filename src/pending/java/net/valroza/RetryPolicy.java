/*
 * Counts retry attempts against a fixed limit and rethrows the given network error once the count
 * passes that limit.
 */
package net.valroza;

import netcore.NetworkError;

public class RetryPolicy implements netcore.RetryPolicy {

    public int maxRetries;

    public int retryCount;

    /**
     * A negative limit becomes 3, and 0 is kept as given.
     */
    public RetryPolicy(int maxRetries) {
        this.retryCount = 0;
        if (maxRetries < 0) {
            maxRetries = 3;
        }
        this.maxRetries = maxRetries;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    @Override
    public void retry(NetworkError error) throws NetworkError {
        retryCount++;
        // With a limit of 3, the first three calls return quietly and the fourth throws; a limit
        // of 0 throws on the first call.
        if (retryCount > maxRetries) {
            throw error;
        }
    }
}
