/*
 * JSON request for attribution data whose route and timeout come from a NetworkConfig the caller
 * sets before queuing, with its own retry policy created lazily on first use.
 */
package analytics2;

import http.DefaultRetryPolicy;
import http.Request;
import http.RetryPolicy;

import net.valroza.NetworkConfig;

import org.json.JSONObject;

/**
 * 归因请求，继承自JsonRequest
 */
public class AttributionRequest extends JsonRequest {
    public RetryPolicy retryPolicy;
    public NetworkConfig requestConfig;

    public AttributionRequest(JSONObject requestBody, Request.CompletionListener errorListener, Request.ResponseListener responseListener) {
        super(requestBody, errorListener, responseListener);
    }

    public void setRequestConfig(NetworkConfig networkConfig) {
        this.requestConfig = networkConfig;
    }

    /**
     * Returns null until setRequestConfig is called, which is why AttributionManager sets it
     * before adding the request to the queue.
     */
    @Override
    public NetworkConfig getConfig() {
        return this.requestConfig;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Created on the first call and reused by later calls.
        if (this.retryPolicy == null) {
            this.retryPolicy = new DefaultRetryPolicy(2500, 0, 1.0F);
        }
        return this.retryPolicy;
    }

}
