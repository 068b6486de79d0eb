/*
 * Fetches the attribution JSON for this install, caches it in shared preferences, and reports it
 * to registered listeners at most once. init loads any cached value and adds a listener.
 * requestAttribution2 either replays that cached value through saveAttribution or builds a signed
 * body and queues an AttributionRequest, whose callbacks lead to handleResponse or handleError.
 * Every outcome that is not final goes to retryRequest, which schedules sendRequest on the
 * engine's TaskRunner under requestId until retryCount reaches retryLimit. The shared flags
 * notified, inBackground and polling gate both the callbacks and the retries, while destroy and
 * resumeRetry pause and restart the retry loop.
 */
package analytics2;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.setting.SettingManager;

import json.JsonUtils;

import engine.util.EngineUtils;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import util.TaskRunner;
import engine.util.ValueChecks;

import http.HttpResponse;
import http.NetworkError;

import net.valroza.NetworkConfig;
import net.valroza.RequestQueues;

import org.json.JSONObject;

/**
 * 归因信息的请求、重试与缓存
 */
public class AttributionManager {
    /**
     * Built once per requestAttribution2 call together with signature and reused by buildRequest
     * for every retry, so each retry resends the same payload.
     */
    public JSONObject requestBody;
    public String signature;
    /**
     * Cumulative request count: requestAttribution2 and each sendRequest add one, and nothing in
     * this class resets it; retryRequest compares it with retryLimit.
     */
    public int retryCount = 0;
    /**
     * Read from the attRetryLimit setting (default 15). With the default, the first request sets
     * retryCount to 1 and retries raise it to 15, after which the next failure reports 1002, so at
     * most 15 requests go out.
     */
    public int retryLimit;
    public long lastRequestTime = 0;
    /**
     * Key of the scheduled retry task: destroy cancels by it and clears it, and retryRequest
     * creates a fresh one when it is empty.
     */
    public String requestId;
    public final List listeners;
    /**
     * While true, retryRequest schedules nothing and sendRequest sends nothing; volatile so a
     * change made on one thread is seen by retry checks on another.
     */
    public volatile boolean inBackground;
    /**
     * Becomes true once any non-null listener has received onSuccess or onFailure; after that,
     * neither path calls listeners again.
     */
    public boolean notified = false;
    /**
     * Copied from requestAttribution2's argument; when false, a failure below the retry limit ends
     * silently, with no retry and no failure callback.
     */
    public boolean polling;
    /**
     * A non-null value means requestAttribution2 and addListener answer from it without a network
     * call.
     */
    public JSONObject attribution;

    /**
     * inBackground starts false so the first retry can be scheduled, and a request id exists from
     * the start so destroy has a task key to cancel.
     */
    public AttributionManager() {
        this.inBackground = false;
        this.listeners = new ArrayList();
        this.requestId = UUID.randomUUID().toString();
    }

    /**
     * Setting inBackground first makes a scheduled sendRequest that still fires skip its send.
     * Then the pending task is cancelled by id and the id cleared, so retryRequest will generate a
     * new one.
     */
    public void destroy() {
        this.inBackground = true;
        if (this.requestId != null) {
            TorleLia.getInstance().getTaskRunner().cancel(this.requestId);
            this.requestId = null;
        }
    }

    /**
     * Acts only while no listener has been notified and no attribution exists. inBackground must
     * be cleared before retryRequest, which returns early while it is true; the forced-HTTP retry
     * happens only if the manager was paused while polling.
     */
    public void resumeRetry() {
        if (!this.notified && this.attribution == null) {
            if (this.inBackground && this.polling) {
                this.inBackground = false;
                this.retryRequest(true, null);
            }

            this.inBackground = false;
        }
    }

    /**
     * 请求归因信息，已有缓存时直接回调
     *
     * @param polling 请求失败后是否继续重试
     */
    public void requestAttribution2(boolean polling) {
        Logger.debug("AttributionManager", "Attribution: " + (this.attribution == null ? "not exist" : this.attribution) + ",polling:" + polling);
        // An attribution already loaded (for example by init from the cache) is written back and
        // delivered through saveAttribution instead of sending a request.
        if (this.attribution != null) {
            this.saveAttribution(this.attribution);
        } else {

            // Validity window in days (default 15), measured from the first request time stored in
            // preferences. With 15, once more than 15 × 86,400,000 = 1,296,000,000 ms have passed,
            // listeners get failure 1004 and no request is sent.
            int attrValidity = SettingManager.getInstance().getInt("attValidity", 15);
            long time = SharedPreferenceManager.getInstance().getLong2("first_request_attr_time", 0);
            if (time > 0) {
                long duration = System.currentTimeMillis() - time;
                // The 1000L literal makes the whole product long, so large day counts do not
                // overflow int arithmetic.
                if (duration > attrValidity * 1000L * 60 * 60 * 24) {
                    Logger.debug("AttributionManager", "requestAttribution exceed attValidity: " + attrValidity);
                    this.notifyFailure(1004, null);
                    return;
                }
            }

            try {
                this.polling = polling;
                // Counts this first attempt, so retryRequest sees 1 after it fails.
                ++this.retryCount;
                this.retryLimit = SettingManager.getInstance().getInt("attRetryLimit", 15);
                // composeBody yields the body in first and its signature in second; both are kept
                // in fields for retries.
                Pair pair = Attribution.composeBody();
                this.requestBody = (JSONObject) pair.first;
                this.signature = (String) pair.second;
                Logger.debug("AttributionManager", "requestAttribution body: " + (this.requestBody == null ? "null" : this.requestBody.toString()) + " si: " + this.signature);
                AttributionRequest request = this.buildRequest();
                // The first attempt passes false, so TCP is allowed; only retries triggered by
                // handleError force HTTP.
                request.setRequestConfig(this.buildRequestConfig(false));
                RequestQueues.getFileQueue().add(request);
                // Stored only when no time exists yet, so later calls keep measuring validity from
                // the original attempt.
                if (time <= 0) {
                    SharedPreferenceManager.getInstance().putLong2("first_request_attr_time", System.currentTimeMillis());
                }
            } catch (Exception e) {
                Logger.error("AttributionManager", "AttributionManager requestAttribution error", e);
            }
        }

    }

    /**
     * Each call builds a new request from the stored body and signature. Network errors go to
     * handleError and parsed JSON to handleResponse, and the signature travels as the Sig
     * parameter alongside the base parameters.
     */
    public final AttributionRequest buildRequest() {
        AttributionRequest request = new AttributionRequest(this.requestBody, (error, response) -> this.handleError(error, response), (object, response) -> this.handleResponse((JSONObject) object, response));
        Map params = EngineUtils.buildBaseParams();
        params.put("Sig", this.signature);
        request.setParams(params);
        Map headers = new HashMap();
        request.setHeaders(headers);
        request.setShouldCache(true);
        request.setShouldRetry(true);
        request.setShouldSign(true);
        return request;
    }

    /**
     * TCP is used only when the engine enables it, forceHttp is false and domain config 4 has a
     * host; otherwise the receiver route is used. Timeouts come from tcpTimeout (default 30 s) or
     * attTimeout (default 60 s) in milliseconds, and a non-positive setting falls back: tcpTimeout
     * 0 gives 0 and becomes 30000.
     */
    public final NetworkConfig buildRequestConfig(boolean forceHttp) {
        boolean tcpEnabled = EngineUtils.isTcpEnabled();
        if (forceHttp) {
            tcpEnabled = false;
        }

        boolean useTcp = !ValueChecks.isEmpty(DomainNameManager.getInstance().getConfig(4).getHost()) && tcpEnabled;
        NetworkConfig.ConfigBuilder builder;
        if (useTcp) {
            int timeout = SettingManager.getInstance().getInt("tcpTimeout", 30) * 1000;
            if (timeout <= 0) {
                timeout = 30000;
            }
            builder = new NetworkConfig.ConfigBuilder();
            return builder.setRoute(EngineUtils.buildTcpRoute(4, timeout), true).setRetryTimes(1).build();
        } else {
            int timeout = SettingManager.getInstance().getInt("attTimeout", 60) * 1000;
            if (timeout <= 0) {
                timeout = 60000;
            }
            builder = new NetworkConfig.ConfigBuilder();
            return builder.setRoute(EngineUtils.buildReceiverRoute(4, timeout), true).setRetryTimes(1).build();
        }
    }

    /**
     * Persists the JSON string first, so the cache is updated even when listeners were already
     * notified. Each non-null listener gets onSuccess in list order, and notified blocks any later
     * callbacks; listeners stay in the list.
     */
    public final void saveAttribution(JSONObject attribution) {
        SharedPreferenceManager.getInstance().putString2("attribution_cache", attribution.toString());
        this.attribution = attribution;
        if (!this.notified) {
            Iterator iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                AttributionListener listener = (AttributionListener) iterator.next();
                if (listener != null) {
                    listener.onSuccess(attribution);
                    this.notified = true;
                }
            }
        }

    }

    public JSONObject getAttribution() {
        return this.attribution;
    }

    /**
     * Below retryLimit, and only when polling and not in background, schedules sendRequest after
     * 2000 ms while retryCount is under 7 and 10000 ms from 7 on (count 3 waits 2 s, count 9 waits
     * 10 s). At or above the limit, it reports failure 1002 with the last response.
     */
    public final void retryRequest(boolean forceHttp, HttpResponse response) {
        if (this.retryCount < this.retryLimit) {
            if (!this.polling) {
                return;
            }

            if (this.inBackground) {
                Logger.info("AttributionManager", "checkAndRetry is App In Background, stop task");
                return;
            }

            this.lastRequestTime = System.currentTimeMillis();
            // destroy clears the id, so a new one is needed before a task can be scheduled.
            if (ValueChecks.isEmpty(this.requestId)) {
                this.requestId = UUID.randomUUID().toString();
            }

            TaskRunner taskRunner = TorleLia.getInstance().getTaskRunner();
            String taskId = this.requestId;
            int delay = this.retryCount < 7 ? 2000 : 10000;
            taskRunner.schedule(taskId, delay, (id) -> {
                this.sendRequest(forceHttp, id);
            });
        } else {
            this.notifyFailure(1002, response);
        }

    }

    /**
     * Runs when the scheduled task fires. It rechecks inBackground because destroy may have run
     * during the delay, and it counts the attempt before queuing a fresh request on the chosen
     * route.
     */
    public final void sendRequest(boolean forceHttp, String taskId) {
        if (!this.inBackground) {
            ++this.retryCount;
            AttributionRequest request = this.buildRequest();
            request.setRequestConfig(this.buildRequestConfig(forceHttp));
            RequestQueues.getFileQueue().add(request);
        }

    }

    /**
     * Reports the code to each non-null listener unless a result was already delivered. The
     * failure log event is still sent when the list holds no non-null listener, but not when
     * notified was already true.
     */
    public final void notifyFailure(int code, HttpResponse response) {
        if (this.notified) {
            return;
        }

        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            AttributionListener listener = (AttributionListener) iterator.next();
            if (listener != null) {
                listener.onFailure(code);
                this.notified = true;
            }
        }

        this.logFailure(code, response);
    }

    public interface AttributionListener {
        void onSuccess(JSONObject attribution);

        void onFailure(int statusCode);
    }

    /**
     * Transport failures retry over HTTP (forceHttp true) and then record a duration event of -1.
     * Exceptions, including those from logging, are caught so this callback does not propagate
     * them.
     */
    public final void handleError(NetworkError error, HttpResponse response) {
        try {
            Logger.debug("AttributionManager", "attribution error: type = " + error.getClass().getSimpleName() + " statusCode = " + (error.responseData == null ? "null" : error.responseData.statusCode) + " response = " + (error.responseData == null ? "null" : Arrays.toString(error.responseData.body)));
            this.retryRequest(true, response);
            this.logRequestDuration(response, true);
        } catch (Exception e) {
            Logger.error("AttributionManager", "handlerError exception", e);
        }

    }

    /**
     * Decides by the first character of the status text. A status starting with 1 or 2 is a final
     * failure passed on as the code (1001 gives onFailure(1001)). Status 0 with a non-empty data
     * object that normalizes to non-null is saved. Every other case, such as missing JSON, status
     * or data, empty data, or a status like 500 or -1, retries without forcing HTTP.
     */
    public final void handleResponse(JSONObject json, HttpResponse response) {
        Logger.debug("AttributionManager", "attribution response: " + json);
        this.logRequestDuration(response, false);
        if (json != null && json.has("status")) {
            int status = json.optInt("status");
            String statusStr = String.valueOf(status);
            if (!(statusStr.startsWith("1") || statusStr.startsWith("2"))) {
                if (!json.has("data")) {
                    this.retryRequest(false, response);
                    return;
                }

                JSONObject data = json.optJSONObject("data");
                if (data != null && data.length() != 0) {
                    if (statusStr.equals("0")) {
                        JSONObject props = JsonUtils.normalize(data);
                        if (props != null) {
                            this.saveAttribution(props);
                            return;
                        }
                    }

                    this.retryRequest(false, response);
                    return;
                }

                this.retryRequest(false, response);
                return;
            }

            this.notifyFailure(status, response);
        } else {
            this.retryRequest(false, response);
        }

    }

    /**
     * 已有归因信息时直接回调，否则加入等待列表
     */
    public void addListener(AttributionListener listener) {
        // A listener served from a cached value is called immediately and never stored, so it gets
        // no later callbacks; null listeners are ignored.
        JSONObject cached = this.attribution;
        if (cached != null && listener != null) {
            listener.onSuccess(cached);
            return;
        }
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * For the cached value to short-circuit requestAttribution2, this must run first. The listener
     * is added without a null check, since null entries are skipped when notifying, and a corrupt
     * cache is logged and leaves attribution null, so a network request follows.
     */
    public void init(AttributionListener listener) {
        this.listeners.add(listener);
        String jsonStr = SharedPreferenceManager.getInstance().getString5("attribution_cache", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                this.attribution = new JSONObject(jsonStr);
            } catch (Exception e) {
                Logger.error("AttributionManager", "AttributionManager init error", e);
            }
        }

    }

    /**
     * Without a response nothing is logged. Route type 2 is labelled http and any other type
     * socket, and failures report -1 instead of the measured duration.
     */
    public final void logRequestDuration(HttpResponse response, boolean failed) {
        if (response == null) {
            return;
        }

        try {
            LogReporter.create(20023).putString("request_type", response.getConfig().getRoute().getType() == 2 ? "http" : "socket").putString("user_domain", response.getConfig().getRoute().getDomain()).putLong("api_request_duration", failed ? -1L : response.getRequestDuration()).putString("function_name", "requestAttribution()").report();
        } catch (Exception e) {
            Logger.error("AttributionManager", "logRecordConsume", e);
        }

    }

    public final void logFailure(int failureCode, HttpResponse response) {
        try {
            // A missing response, config or route counts as http, as does route type 2; only a
            // present route of another type gives socket.
            String requestType = !ValueChecks.isNull(response) && !ValueChecks.isNull(response.getConfig()) && !ValueChecks.isNull(response.getConfig().getRoute()) && response.getConfig().getRoute().getType() != 2 ? "socket" : "http";
            LogReporter.create(20009).putString("request_type", requestType).putString("record_msg", "get attribution failed,errorCode:" + failureCode).putString("class_name", "AttributionManager").putString("function_name", "AttributionFailed()").report();
        } catch (Exception e) {
            Logger.error("AttributionManager", "logRecordFailed", e);
        }

    }
}
