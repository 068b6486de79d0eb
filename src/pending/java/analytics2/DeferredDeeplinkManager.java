/*
 * Fetches a deferred deeplink from the server and reports the outcome through a callback, with a
 * duration plus either the link data or an error code. A request is queued under a fixed tag, and
 * a 1000 ms timeout task is scheduled under the same tag. Whichever of response, error or timeout
 * is handled first decides the outcome; the shared timedOut flag and the response's cancel state
 * stop the others. The duration and turlId fields keep the last result for the getters.
 */
package analytics2;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import engine.util.EngineUtils;
import engine.util.Logger;
import engine.util.ValueChecks;
import net.valroza.RequestQueues;

import org.json.JSONObject;

import http.HttpResponse;
import http.NetworkError;
import http.Request;
import http.TimeoutError;

public class DeferredDeeplinkManager {
    public volatile static DeferredDeeplinkManager instance = null;

    public int duration;

    public String turlId;

    /**
     * Created once per instance, so every request from the singleton shares this value. It is both
     * the request tag and the scheduler key that the handlers later cancel.
     */
    public final String requestId = UUID.randomUUID().toString();

    /**
     * Shared between the timeout task and the network callbacks; once it is set, late responses
     * and errors are dropped.
     */
    public final AtomicBoolean timedOut = new AtomicBoolean(false);

    public static DeferredDeeplinkManager getInstance() {
        if (instance == null) {
            synchronized (DeferredDeeplinkManager.class) {
                if (instance == null) {
                    instance = new DeferredDeeplinkManager();
                }
            }
        }
        return instance;
    }

    public int getDuration() {
        return duration;
    }

    public String getTurlId() {
        return turlId;
    }

    //每次都请求
    public void requestDeferredDeeplink(DeferredDeeplinkCallback callback) {
        Logger.debug("DeferredDeeplinkManager", "request deferred deeplink");
        Map params = EngineUtils.buildBaseParams();
        Pair pair = EngineUtils.composeBody();
        params.put("Sig", (String) pair.second);
        Logger.debug("DeferredDeeplinkManager", "start request: body = " + pair.first.toString());
        Logger.debug("DeferredDeeplinkManager", "start request: si = " + pair.second);
        // Reset before each request so a timeout from an earlier call does not suppress this one.
        timedOut.set(false);
        DeferredDeeplinkRequest request = buildRequest(params, (JSONObject) pair.first, callback);
        request.setTag(requestId);
        RequestQueues.getInstance().add(request);
        // The timeout task receives the tag and uses it to cancel matching queued requests.
        TorleLia.getInstance().getTaskRunner().schedule(requestId, 1000, tag -> onTimeout(request, callback, tag));
    }

    public final void onResponse(DeferredDeeplinkCallback callback, JSONObject jsonObject, HttpResponse response) {
        handleResponse(jsonObject, callback, response);
    }

    public final void onError(DeferredDeeplinkCallback callback, NetworkError error, HttpResponse response) {
        handleError(error, callback, response);
    }

    public final void handleError(NetworkError o, DeferredDeeplinkCallback callback, HttpResponse response) {
        try {
            // The pending timeout is cancelled first so it cannot fire while a result is being
            // handled.
            TorleLia.getInstance().getTaskRunner().cancel(requestId);
            if (timedOut.get()) {
                Logger.debug("DeferredDeeplinkManager", "handlerError break: timeout");
                return;
            }
            if (response.isCanceled()) {
                Logger.debug("DeferredDeeplinkManager", "handlerError break: canceled");
                return;
            }
            Logger.warn("DeferredDeeplinkManager", "deferredDeeplink error: msg = " + (o.networkResponse == null ? o : Arrays.toString(o.networkResponse.data)));
            if (o.networkResponse != null) {
                String data = Arrays.toString(o.networkResponse.data);
                int statusCode = o.networkResponse.statusCode;
                Logger.warn("DeferredDeeplinkManager", "deferredDeeplink error: data = " + data);
                Logger.warn("DeferredDeeplinkManager", "deferredDeeplink error: code = " + statusCode);
            }
            // A TimeoutError reports 1101 and any other network error reports 1104, both with
            // duration -1. Any exception thrown while handling also ends as 1101 with duration -1.
            if (o instanceof TimeoutError) {
                duration = -1;
                callback.onReceivedFailed(duration, 1101);
            } else {
                duration = -1;
                callback.onReceivedFailed(duration, 1104);
            }
        } catch (Exception e) {
            duration = -1;
            callback.onReceivedFailed(duration, 1101);
            Logger.warn("DeferredDeeplinkManager", "onErrorResponse Exception: " + e);
        }
    }

    public final void handleResponse(JSONObject response, DeferredDeeplinkCallback callback, HttpResponse httpResponse) {
        try {
            TorleLia.getInstance().getTaskRunner().cancel(requestId);
            if (timedOut.get()) {
                Logger.debug("DeferredDeeplinkManager", "handlerResponse break: timeout");
                return;
            }
            if (httpResponse.isCanceled()) {
                Logger.debug("DeferredDeeplinkManager", "handlerResponse break: canceled");
                return;
            }

            // The measured duration is set only on this path; error paths use -1 and the timeout
            // path uses -2.
            duration = (int) httpResponse.getDuration();
            Logger.debug("DeferredDeeplinkManager", "handlerResponse duration: " + duration);
            Logger.debug("DeferredDeeplinkManager", "handlerResponse success: " + response.toString());
            // optInt returns 0 when status is missing, so a body without a status is handled as
            // case 0.
            int status = response.optInt("status");
            switch (status) {
                case 0:
                    // Success needs sedp_status true and a data object; otherwise the result is
                    // 1106. getString throws for a missing key, which the catch turns into 1101
                    // with duration -1, so all three keys must be present even though empty values
                    // are then skipped.
                    if (response.optBoolean("sedp_status")) {
                        JSONObject dataObj = response.optJSONObject("data");
                        if (ValueChecks.isNull(dataObj)) {
                            callback.onReceivedFailed(duration, 1106);
                            return;
                        }
                        String sedpLink = dataObj.getString("sedp_link");
                        String turlId = dataObj.getString("turl_id");
                        String sedpUrlScheme = dataObj.getString("sedp_urlscheme");
                        JSONObject jsonObject = new JSONObject();
                        if (ValueChecks.isNotEmpty(sedpLink)) {
                            jsonObject.put("sedp_link", sedpLink);
                        }
                        if (ValueChecks.isNotEmpty(turlId)) {
                            // turlId is kept only when non-empty, so an empty value leaves the
                            // previous one in place.
                            this.turlId = turlId;
                            jsonObject.put("turl_id", turlId);
                        }
                        if (ValueChecks.isNotEmpty(sedpUrlScheme)) {
                            jsonObject.put("sedp_urlscheme", sedpUrlScheme);
                        }
                        callback.onReceivedSuccess(duration, jsonObject);
                    } else {
                        callback.onReceivedFailed(duration, 1106);
                        return;
                    }
                    break;
                // Status 100 maps to 1105 and any other status maps to 1104, each keeping the
                // measured duration.
                case 100:
                    callback.onReceivedFailed(duration, 1105);
                    break;
                default:
                    callback.onReceivedFailed(duration, 1104);
                    break;
            }
        } catch (Exception e) {
            duration = -1;
            callback.onReceivedFailed(duration, 1101);
            Logger.warn("DeferredDeeplinkManager", "onResponse Exception: " + e);
        }
    }

    public final void onTimeout(DeferredDeeplinkRequest request, DeferredDeeplinkCallback callback, String tag) {
        timedOut.set(true);//先设置超时，保证请求响应回来时不处理
        Logger.warn("DeferredDeeplinkManager", "deferredDeeplink error: timeout");
        // Matches on the tag string, so every queued request tagged with this instance's requestId
        // is cancelled, not only the one passed in.
        RequestQueues.getInstance().cancelAll(request1 -> TextUtils.equals(tag, String.valueOf(request1.getTag())));
        // Failure 1102 with duration -2 is reported only if the request ended up cancelled.
        if (request.isCanceled()) {
            duration = -2;
            callback.onReceivedFailed(duration, 1102);
        }
    }


    /**
     * Routes the request listeners back to this manager, so errors go to handleError and bodies go
     * to handleResponse. The base params, including Sig, are sent as headers, while the params map
     * is left empty.
     */
    public final DeferredDeeplinkRequest buildRequest(Map params, JSONObject body, DeferredDeeplinkCallback callback) {
        DeferredDeeplinkRequest request = new DeferredDeeplinkRequest(body,
                (Request.CompletionListener) (volleyError, response) -> onError(callback, volleyError, response),
                (Request.ResponseListener) (jsonObject, response) -> onResponse(callback, jsonObject, response));
        request.setSkipQueue(true);
        request.setImmediate(true);
        request.setHeaders(params);
        request.setParams(Collections.<String, String>emptyMap());
        return request;
    }

    /**
     * Receives the duration (measured, -1 or -2) and either a JSON object holding whichever of
     * sedp_link, turl_id and sedp_urlscheme were non-empty, or an error code.
     */
    public interface DeferredDeeplinkCallback {
        void onReceivedSuccess(int duration, JSONObject jsonObject);

        void onReceivedFailed(int duration, int error);
    }
}
