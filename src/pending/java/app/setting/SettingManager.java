/*
 * Keeps process-wide remote settings: init loads the copy cached under setting_data, applies it,
 * and requests fresh settings when none are loaded or the refresh interval has passed. The queued
 * request's reply goes through handleResponse to onResponse, which replaces the held JSON, caches
 * it and applies it again. Applying runs the static apply methods, which update the SDK config and
 * the HTTP and TCP hosts in DomainNameManager. Typed getters read the held JSON and return the
 * caller's default while none is loaded.
 */
package app.setting;

import android.content.Context;
import android.text.TextUtils;

import analytics2.DomainNameManager;
import analytics2.TorleLia;

import engine.util.DeviceInfo;
import engine.util.EngineUtils;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;

import identity.DistinctIdManager;

import net.http.Request;
import net.valroza.RequestQueues;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class SettingManager {
    private static final String TAG = "SettingManager";
    /**
     * Volatile so the double-checked lock in getInstance hands out only a fully built manager.
     */
    public static volatile SettingManager instance;
    /**
     * Null until init parses the cache or onResponse stores a reply; reset to null when the cached
     * text fails to parse.
     */
    public volatile JSONObject settingsJson;

    public static SettingManager getInstance() {
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    instance = new SettingManager();
                }
            }
        }
        return instance;
    }

    public static void applyDebugModelBlackList(JSONObject jsonObject) {
        if (jsonObject.has("debugModelBlackList")) {
            String blackModelList = jsonObject.optString("debugModelBlackList");
            Context context = TorleLia.getInstance().getContext();

            try {
                if (ValueChecks.isNotEmpty(blackModelList)) {
                    // Entries are separated by '&' and must equal the device model exactly;
                    // "X1&X2" on a device reporting X2 matches the second entry, while "&" alone
                    // splits into zero entries and changes nothing. A missing key or null context
                    // skips the check, and exceptions are logged, not thrown.
                    String[] models = blackModelList.split("&");
                    if (ValueChecks.isNotNull(context) && models.length > 0) {
                        String currentModel = DeviceInfo.getModel(context);
                        for (String model : models) {
                            if (ValueChecks.isNotEmpty(currentModel) && model.equals(currentModel)) {
                                TorleLia.getInstance().getSdkConfig().setDebugMode(false);
                                DomainNameManager.getInstance().updatePath(2, "datareceiver/receive/v1/api");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("SettingManager", "debugModelBlackList Exception:", e);
            }

        }
    }

    public static void applyEnable2GReporting(JSONObject jsonObject) {
        if (jsonObject.has("isEnable2GReporting")) {
            // Missing or non-numeric values count as 1; only exactly 1 enables 2G reporting, so 0
            // and 2 both disable it.
            int enabled = jsonObject.optInt("isEnable2GReporting", 1);
            TorleLia.getInstance().getSdkConfig().setEnable2GReporting(enabled == 1);
        }
    }

    public static void applyGdpr(JSONObject jsonObject) {
        if (jsonObject.has("isGDPR")) {
            // Read before setGdprArea so the old state survives; ids are rechecked only on a
            // change from GDPR to non-GDPR.
            boolean wasGdprArea = TorleLia.getInstance().isGdprArea();
            // Any non-zero number means GDPR, e.g. 2 gives true; a non-numeric value counts as 0.
            boolean isGdpr = jsonObject.optInt("isGDPR", 0) != 0;
            TorleLia.getInstance().getSdkConfig().setGdprArea(isGdpr);
            if (wasGdprArea && !isGdpr) {
                TorleLia.getInstance().recheckIds();
            }
        }
    }

    public static void applyReceiverDomain(JSONObject jsonObject) {
        if (jsonObject.has("receiverDomain")) {
            String receiverDomain = jsonObject.optString("receiverDomain");
            // One domain fills HTTP slots 4, 2 and 6; has only checks presence, so an empty string
            // is passed on too.
            DomainNameManager.getInstance().updateHttpUrl(4, receiverDomain);
            DomainNameManager.getInstance().updateHttpUrl(2, receiverDomain);
            DomainNameManager.getInstance().updateHttpUrl(6, receiverDomain);
        }

    }

    public static void applyReceiverSdkLogDomain(JSONObject jsonObject) {
        if (jsonObject.has("receiverSDKLogDomain")) {
            String sdkLogDomain = jsonObject.optString("receiverSDKLogDomain");
            DomainNameManager.getInstance().updateHttpUrl(3, sdkLogDomain);
        }
    }

    public static void applyRuleDomain(JSONObject jsonObject) {
        if (jsonObject.has("ruleDomain")) {
            String ruleDomain = jsonObject.optString("ruleDomain");
            // Slots 1 and 5 share the rule domain, as TCP slots 1 and 5 do in applyTcpRuleDomain.
            DomainNameManager.getInstance().updateHttpUrl(1, ruleDomain);
            DomainNameManager.getInstance().updateHttpUrl(5, ruleDomain);
        }
    }

    public static void applyTcpGatewayDomain(JSONObject jsonObject) {
        if (jsonObject.has("tcpGatewayDomain")) {
            String tcpGatewayDomain = jsonObject.optString("tcpGatewayDomain");

            // TCP slots 2 and 3 are shared with applyTcpReceiverDomain, which writes them only
            // when the receiver is enabled; with the flag unchanged, exactly one of the two
            // domains lands there.
            if (!TorleLia.getInstance().getSdkConfig().isTcpReceiverEnabled()) {
                DomainNameManager.getInstance().updateTcpHost(2, tcpGatewayDomain);
                DomainNameManager.getInstance().updateTcpHost(3, tcpGatewayDomain);
            }
        }
    }

    public static void applyTcpReceiverDomain(JSONObject jsonObject) {
        if (jsonObject.has("tcpReceiverDomain")) {
            String tcpReceiverDomain = jsonObject.optString("tcpReceiverDomain");
            // Slot 4 takes the receiver domain whatever the flag says.
            DomainNameManager.getInstance().updateTcpHost(4, tcpReceiverDomain);

            if (TorleLia.getInstance().getSdkConfig().isTcpReceiverEnabled()) {
                DomainNameManager.getInstance().updateTcpHost(2, tcpReceiverDomain);
                DomainNameManager.getInstance().updateTcpHost(3, tcpReceiverDomain);
            }
        }
    }

    public static void applyTcpRuleDomain(JSONObject jsonObject) {
        if (jsonObject.has("tcpRuleDomain")) {
            String tcpRuleDomain = jsonObject.optString("tcpRuleDomain");
            DomainNameManager.getInstance().updateTcpHost(1, tcpRuleDomain);
            DomainNameManager.getInstance().updateTcpHost(5, tcpRuleDomain);
        }
    }

    public static void logInfo(String message) {
        Logger.debug(TAG, message);
    }

    public final void handleResponse(JSONObject response, Request request) {
        // Success path of the request built in buildRequest.
        onResponse(response);
    }

    public final JSONObject buildRequestBody() {
        JSONObject jsonObject = new JSONObject();

        // _distinct_id is sent only when non-empty; on JSONException the error is logged and the
        // partly filled object returned.
        try {
            jsonObject.put("_appkey", TorleLia.getInstance().getAppId());
            String distinctId = DistinctIdManager.getInstance().getDistinctId();
            if (ValueChecks.isNotEmpty(distinctId)) {
                jsonObject.put("_distinct_id", distinctId);
            }
        } catch (JSONException ex) {
            Logger.error("SettingManager", "buildRequestBody JSONException", ex);
        }

        return jsonObject;
    }

    public final SettingRequest buildRequest(Map params, JSONObject body) {
        // Errors are only logged, with the raw response bytes or "null"; replies are cast to
        // JSONObject before reaching handleResponse.
        SettingRequest request = new SettingRequest(body,
                (error, request1) -> {
                    logInfo("requestSetting onErrorResponse:  response = " +
                            (error.response == null ? "null" : Arrays.toString(error.response.data)) +
                            " error = " + error);
                },
                (response, request1) -> handleResponse((JSONObject) response, request1)
        );
        // Each request goes out encrypted, gzipped and signed, with no extra headers.
        request.setShouldEncrypt(true);
        request.setShouldGzip(true);
        request.setShouldSign(true);
        request.setParams(params);
        request.setHeaders(Collections.emptyMap());
        return request;
    }

    /**
     * Synchronized like init, so a getter never sees settings between init's parse and apply; opt
     * returns the default when the key is absent or unreadable as that type.
     */
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        if (settingsJson == null) {
            return defaultValue;
        } else {
            return settingsJson.optBoolean(key, defaultValue);
        }
    }

    public synchronized int getInt(String key, int defaultValue) {
        if (settingsJson == null) {
            return defaultValue;
        } else {
            return settingsJson.optInt(key, defaultValue);
        }
    }

    public synchronized long getLong(String key, long defaultValue) {
        if (settingsJson == null) {
            return defaultValue;
        } else {
            return settingsJson.optLong(key, defaultValue);
        }
    }

    public final void onResponse(JSONObject response) {

        // A null reply or one without a data object leaves settings, cache and hosts unchanged.
        if (response == null) {
            logInfo("requestSetting onResponse: response is null");
            return;
        }

        JSONObject settingResponse = response.optJSONObject("data");
        if (settingResponse == null) {
            logInfo("requestSetting onResponse: settingResponse is null");
            return;
        }
        Logger.debug("SettingManager", "requestSetting onResponse: settingResponse = " + settingResponse);

        settingsJson = settingResponse;
        // Cached under the key init reads, so the next start begins from this reply.
        SharedPreferenceManager.getInstance().putString2("setting_data", settingResponse.toString());
        updateSettingInfo(settingResponse);
    }

    public synchronized void init(boolean custom) {

        // With custom true nothing is loaded or requested, so a fresh manager keeps null settings
        // and getters return defaults.
        if (custom) {
            Logger.debug("SettingManager", "custom is true, setting freezing");
            return;
        }

        String cachedData = SharedPreferenceManager.getInstance().getString5("setting_data", "");

        if (!TextUtils.isEmpty(cachedData)) {
            try {
                Logger.debug("SettingManager", "Local cached Setting: " + cachedData);
                settingsJson = new JSONObject(cachedData);
                updateSettingInfo(settingsJson);
            } catch (Exception ex) {
                Logger.error("SettingManager", "init Exception", ex);
                // An unparsable cache leaves settings null, which forces the server request below.
                settingsJson = null;
            }
        }

        // isRequestDue reads settingInterval from the settings just loaded, if any.
        if (settingsJson == null || settingsJson.length() == 0 || isRequestDue()) {
            Logger.debug("SettingManager", "start request setting from server by setting = "
                    + (settingsJson == null ? "null" : settingsJson.length() == 0 ? "empty" : settingsJson.toString())
                    + " or isValidInterval = " + isRequestDue());
            requestSettingFromServer();
        }

    }

    public final boolean isRequestDue() {
        long lastTime = SharedPreferenceManager.getInstance().getLong2("setting_request_time", 0L);
        // Due when more than settingInterval seconds have passed; with the default, 3600 × 1000 =
        // 3,600,000 ms, and a stored time of 0 from a first run is always exceeded.
        return System.currentTimeMillis() - lastTime > getLong("settingInterval", 3600L) * 1000L;
    }

    public final void requestSettingFromServer() {
        try {
            JSONObject body = buildRequestBody();
            Map params = EngineUtils.buildBaseParams();
            SettingRequest settingRequest = buildRequest(params, body);
            RequestQueues.getFileQueue().add(settingRequest);
            // Stamped at enqueue, not on reply, so a failed request still waits a full interval; a
            // throw before this line leaves the old time.
            SharedPreferenceManager.getInstance().putLong2("setting_request_time", System.currentTimeMillis());
        } catch (Exception ex) {
            Logger.error("SettingManager", "requestSettingFormServer Exception", ex);
        }

    }

    public final void updateSettingInfo(JSONObject settingsJson) {
        // One try covers every apply, so an exception in one skips the rest; the debug blacklist
        // runs first and the 2G flag last.
        try {
            applyDebugModelBlackList(settingsJson);
            applyReceiverDomain(settingsJson);
            applyRuleDomain(settingsJson);
            applyReceiverSdkLogDomain(settingsJson);
            applyTcpReceiverDomain(settingsJson);
            applyTcpRuleDomain(settingsJson);
            applyTcpGatewayDomain(settingsJson);
            applyGdpr(settingsJson);
            applyEnable2GReporting(settingsJson);
        } catch (Exception ex) {
            Logger.error("SettingManager", "updateSettingInfo Exception:", ex);
        }

    }
}
