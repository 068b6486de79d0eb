/*
 * Describes the request that fetches settings: a JSON request whose network routes, priority and
 * retry policy are built on first use and then reused. Timeouts are read from SettingManager at
 * that first call, so later settings changes do not reach an existing request.
 */
package app.setting;

import analytics2.JsonRequest;

import engine.util.EngineUtils;

import net.http.DefaultRetryPolicy;
import net.http.Request;
import net.http.Response;
import net.http.RetryPolicy;
import net.valroza.NetworkConfig;

import org.json.JSONObject;

public class SettingRequest extends JsonRequest {

    public NetworkConfig cachedConfig;
    public RetryPolicy retryPolicy;

    public SettingRequest(JSONObject body, Response.ErrorListener errorListener, Response.Listener responseListener) {
        super(body, errorListener, responseListener);
    }

    @Override
    public NetworkConfig getNetworkConfig() {
        if (cachedConfig == null) {
            NetworkConfig.ConfigBuilder builder = new NetworkConfig.ConfigBuilder();

            // settingTimeout is in seconds, default 60; 0 or a negative value, e.g. -5 giving
            // -5000, falls back to 60000 ms, and tcpTimeout below does the same with 30000.
            int receiverTimeout = SettingManager.getInstance().getInt("settingTimeout", 60) * 1000;
            if (receiverTimeout <= 0) {
                receiverTimeout = 60000;
            }
            NetworkConfig.Route receiverRoute = EngineUtils.buildReceiverRoute(1, receiverTimeout);

            int tcpTimeout = SettingManager.getInstance().getInt("tcpTimeout", 30) * 1000;
            if (tcpTimeout <= 0) {
                tcpTimeout = 30000;
            }
            NetworkConfig.Route tcpRoute = EngineUtils.buildTcpRoute(1, tcpTimeout);

            // The two routes get opposite flags, so exactly one of receiver and TCP is marked,
            // chosen by isTcpEnabled.
            boolean enableTcp = EngineUtils.isTcpEnabled();

            cachedConfig = builder
                    .addRoute(receiverRoute, !enableTcp)
                    .addRoute(tcpRoute, enableTcp)
                    .build();
        }

        return cachedConfig;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy(2500, 4, 1.0f);
        }
        return retryPolicy;
    }
}
