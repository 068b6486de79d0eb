/*
 * Configures the deferred deeplink JSON request with its own route and retry policy. Both are
 * built lazily on first use and then cached in fields. The retry policy's first argument, 1000,
 * matches the value the manager uses for its timeout task.
 */
package analytics2;

import org.json.JSONObject;

import engine.util.EngineUtils;
import net.valroza.NetworkConfig;
import http.DefaultRetryPolicy;
import http.Request;
import http.RetryPolicy;

public class DeferredDeeplinkRequest extends JsonRequest {
    public DeferredDeeplinkRequest(JSONObject body, Request.CompletionListener completionListener, Request.ResponseListener responseListener) {
        super(body, completionListener, responseListener);
    }

    public NetworkConfig requestConfig;
    public RetryPolicy retryPolicy;

    @Override
    public NetworkConfig getRequestConfig() {
        if (requestConfig == null) {
            requestConfig = new NetworkConfig.ConfigBuilder()
                    .setRoute(EngineUtils.buildReceiverRoute(6, 1000), true)
                    .build();
        }
        return requestConfig;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy(1000, 1, 1.0f);
        }
        return retryPolicy;
    }
}
