/*
 * Fetches and caches device identifiers and the user agent. Device and serial ids come from
 * DeviceIdUtils and stay in memory, while the Android ID and user agent are also saved in
 * SharedPreferences and read from there before any system lookup. Counters cap system lookups, and
 * requestAndroidId and requestUserAgent reset them before asking again. The user agent is loaded
 * asynchronously on the main looper from a WebView, falling back to the http.agent system
 * property, and each path that ends the lookup marks user_agent ready in the config store.
 */
package analytics2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import engine.util.DeviceIdUtils;
import engine.util.EngineUtils;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;

public final class DeviceInfoManager {

    /**
     * Android IDs that match one of these after lowercasing are treated as no ID.
     */
    public static final List<String> blacklistedAndroidIds = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
        add("0000000000000000");
    }};

    // 限制重试次数的计数器
    public int androidIdAttempts = 0;
    /**
     * Counts getUserAgent calls that reach the lookup stage; the third such call gives up, so at
     * most two loads are posted per reset.
     */
    public int userAgentAttempts = 0;

    /**
     * Once non-null, even if empty, the value is returned from then on without calling
     * DeviceIdUtils again.
     */
    public volatile String cachedSerialId;
    public volatile String cachedDeviceId;

    /**
     * Warms both id caches; does nothing while EngineUtils.isDisabled() is true.
     */
    public void requestIds(Context context) {

        if (EngineUtils.isDisabled()) {
            return;
        }

        Logger.d("DeviceInfoManager", "requestIE invoked");
        getCachedDeviceId(context);
        getCachedSerialId(context);
    }


    /**
     * Synchronized so concurrent first calls run DeviceIdUtils.getDeviceId only once; a null
     * result is not cached, so the next call tries again.
     */
    public synchronized String getCachedDeviceId(Context context) {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }
        cachedDeviceId = DeviceIdUtils.getDeviceId(context);
        return cachedDeviceId;
    }

    public synchronized String getCachedSerialId(Context context) {
        if (cachedSerialId != null) {
            return cachedSerialId;
        }
        cachedSerialId = DeviceIdUtils.getSerialId(context);
        return cachedSerialId;

    }

    /**
     * An empty value means none was found; the isNotEmpty check in getAndroidId lets it fall
     * through to the preference and system lookups on the next call.
     */
    public volatile String androidId;

    /**
     * Resetting the counter lets a caller try again after earlier calls reached the attempt limit.
     */
    public void requestAndroidId(Context context) {
        Logger.d("DeviceInfoManager", "requestAndroidID invoked");
        // 尝试次数重置为0，可重新尝试获取
        androidIdAttempts = 0;
        getAndroidId(context);
    }

    /**
     * Order of checks: config switch, disabled-engine gate, memory cache, saved preference, then a
     * capped system read. Example: with nothing cached, the first two calls read Settings.Secure,
     * and the third and later calls return an empty string until requestAndroidId resets the
     * count.
     */
    public synchronized String getAndroidId(Context context) {
        if (TorleLia.getInstance().getSdkConfig() == null || !TorleLia.getInstance().getSdkConfig().isAndroidIdEnabled()) {
            return "";
        }
        // While the engine is disabled, the ID is still returned if canReportIds allows it.
        if (EngineUtils.isDisabled() && !TorleLia.getInstance().canReportIds()) {
            return "";
        }
        if (ValueChecks.isNotEmpty(androidId)) {
            return androidId;
        }
        String androidIdFromSp = SharedPreferenceManager.getInstance().getString5("android_id", "");
        if (ValueChecks.isNotEmpty(androidIdFromSp)) {
            androidId = androidIdFromSp;
            return androidId;
        }
        if (ValueChecks.isNull(context)) {
            return "";
        }
        androidIdAttempts++;
        if (androidIdAttempts >= 3) {
            Logger.d("DeviceInfoManager", "getAndroidID reached maximum attempts: 3");
            return "";
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ValueChecks.isEmpty(androidId)) {
                androidId = "";
            }
            // Lowercasing first lets upper-case variants match the blacklist; only a non-empty,
            // non-blacklisted ID is saved, so a rejected value is looked up again on the next
            // call.
            if (blacklistedAndroidIds.contains(androidId.toLowerCase(Locale.getDefault()))) {
                androidId = "";
            }
            if (ValueChecks.isNotEmpty(androidId)) {
                SharedPreferenceManager.getInstance().putString2("android_id", androidId);
            }
            return androidId;
        } catch (Exception e) {
            androidId = "";
            return androidId;
        }
    }

    public void requestUserAgent(Context context) {
        Logger.d("DeviceInfoManager", "requestUserAgent invoked");
        userAgentAttempts = 0;
        getUserAgent();
    }

    /**
     * Static, so the flag is shared by all instances; it is set before loadUserAgent is posted and
     * cleared when that load finishes, and calls made in between return an empty string.
     */
    public static volatile boolean isRequestingUserAgent = false;
    public volatile String userAgent;

    /**
     * Returns the in-memory or saved user agent at once; otherwise it starts one asynchronous load
     * and returns an empty string, so callers get the value only on a later call. After
     * loadUserAgent runs, userAgent is non-null, possibly empty, and is returned from then on.
     */
    public synchronized String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        String userAgentFromSp = SharedPreferenceManager.getInstance().getString5("ua", "");
        if (ValueChecks.isNotEmpty(userAgentFromSp)) {
            userAgent = userAgentFromSp;
            Logger.d("DeviceInfoManager", "getUserAgent from SharedPreference: " + userAgentFromSp);
            TorleLia.getInstance().getConfigStore().markReady("user_agent");
            return userAgent;
        }
        final Context torleLiaContext = TorleLia.getInstance().getContext();
        if (ValueChecks.isNull(torleLiaContext)) {
            // With no SDK context nothing can be loaded, but user_agent is still marked ready.
            TorleLia.getInstance().getConfigStore().markReady("user_agent");
            return "";
        }
        if (isRequestingUserAgent) {
            Logger.d("DeviceInfoManager", "getUserAgent is already requesting, returning empty string");
            return "";
        }
        isRequestingUserAgent = true;
        userAgentAttempts++;
        if (userAgentAttempts >= 3) {
            Logger.d("DeviceInfoManager", "getUserAgent reached maximum attempts: 3");
            TorleLia.getInstance().getConfigStore().markReady("user_agent");
            return "";
        }
        // A WebView has to be created on the main thread, so the load is posted to the main looper
        // instead of running on the caller's thread.
        new Handler(Looper.getMainLooper()).post(() -> loadUserAgent(torleLiaContext));
        return "";
    }

    /**
     * A value is saved to preferences even when empty; getUserAgent skips an empty saved value and
     * returns the in-memory one. user_agent is marked ready and the request flag cleared only
     * after the value is stored.
     */
    public final void loadUserAgent(Context context) {
        userAgent = getWebViewUserAgent(context);
        if (ValueChecks.isEmpty(userAgent)) {
            userAgent = getSystemUserAgent();
        }
        SharedPreferenceManager.getInstance().putString2("ua", TextUtils.isEmpty(userAgent) ? "" : userAgent);
        TorleLia.getInstance().getConfigStore().markReady("user_agent");
        isRequestingUserAgent = false;
    }

    /**
     * The temporary WebView is destroyed right after its default user agent string is read; any
     * failure is logged and yields an empty string.
     */
    public final String getWebViewUserAgent(Context context) {
        String ua = "";
        try {
            WebView webViewUA = new WebView(context);
            WebSettings settings = webViewUA.getSettings();
            String userAgent = settings.getUserAgentString();
            webViewUA.destroy();
            ua = userAgent;
            Logger.d("DeviceInfoManager", "getUserAgent from WebView: " + userAgent);
        } catch (Exception e) {
            Logger.error("DeviceInfoManager", "getUserAgent from WebView failed", e);
        }
        return ua == null ? "" : ua;
    }

    public final String getSystemUserAgent() {
        String ua = "";
        try {
            String userAgent = System.getProperty("http.agent");
            ua = userAgent;
            Logger.d("DeviceInfoManager", "getUserAgent from System property: " + userAgent);
        } catch (Exception e) {
            Logger.error("DeviceInfoManager", "getUserAgent from System property failed", e);
        }
        return ua == null ? "" : ua;
    }
}
