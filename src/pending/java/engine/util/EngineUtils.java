/*
 * Static helpers for the SDK. The SQLite transaction and cursor wrappers log errors instead of
 * throwing, and are meant to be called in the order begin, mark successful, end. composeBody and
 * buildBaseParams read state from the TorleLia singleton to build request data, and composeBody
 * also signs part of it. mergeJson copies JSON keys into a TorleLiaEvent. buildRequestConfig joins
 * isTcpEnabled, the SettingManager timeouts and the two route builders into a NetworkConfig.
 */
package engine.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import analytics2.DomainNameManager;
import analytics2.HmacSecurityUtils;
import analytics2.TorleLia;
import analytics2.TorleLiaEvent;

import app.gdt.GdtClickIdReader;
import app.payload.BdAttribution;
import app.setting.SettingManager;
import net.dalvenia.Ipv6Manager;
import net.valroza.NetworkConfig;
import net.valroza.SocketHttpStack;
import oaid.OaidManager;
import response.cache.CustomDomainConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: SDK 内部工具类
 */
public abstract class EngineUtils {
    /**
     * Log tag for the general helpers; the database wrappers log under "DatabaseManager" instead.
     */
    private static final String TAG = "TorleLiaUtils";

    public static boolean isSupported() {
        return true;
    }

    /**
     * 获取开机时间
     */
    public static long getBootTimeMillis() {
        // Subtracting the time since boot from wall-clock time gives the wall-clock moment of
        // boot, e.g. 1,000,000 − 400,000 = 600,000 ms; the result moves if the user changes the
        // clock.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * WebView 存在进程安全问题，Android 9.0 以上需要做特殊处理，非主进程需要设置 DATA_DIRECTORY_SUFFIX
     *
     * @param isMainProcess 是否为主进程
     * @param processName   进程名
     */
    public static void setWebViewDataSuffix(boolean isMainProcess, String processName) {
        // Before API 28 the suffix API does not exist, and the main process keeps the default
        // directory, so both cases return early.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || isMainProcess) {
            return;
        }
        try {
            // The platform rejects this call once a WebView has already been created in the
            // process, which is one reason for the catch.
            WebView.setDataDirectorySuffix(processName);
        } catch (Exception e) {
            Logger.logError(TAG, "setDataDirectorySuffix  Exception: ", e);
        }
    }

    /**
     * 数据库事务开始
     *
     * @param db 数据库
     */
    public static void beginTransaction(SQLiteDatabase db) {
        // A null database makes all three transaction wrappers no-ops, so callers need no null
        // checks of their own.
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            Logger.logException("DatabaseManager", "beginTransaction", e);
        }
    }

    /**
     * 标记数据库事务完成
     *
     * @param db 数据库
     */
    public static void markTransactionSuccessful(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            // Without this call between begin and end, endTransaction rolls the work back instead
            // of committing it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logException("DatabaseManager", "transactionSuccess", e);
        }
    }

    /**
     * 数据库事务结束
     *
     * @param db 数据库
     */
    public static void endTransaction(SQLiteDatabase db) {
        // The inTransaction check makes a stray end, one with no matching begin, a no-op instead
        // of an error.
        if (db == null || !db.inTransaction()) {
            return;
        }
        try {
            db.endTransaction();
        } catch (Exception e) {
            Logger.logException("DatabaseManager", "endTransaction", e);
        }
    }

    /**
     * 判断数据库是否不可用
     *
     * @param db 数据库
     */
    public static boolean isDatabaseUnusable(SQLiteDatabase db) {
        // A read-only database also counts as unusable, because callers here need to write.
        if (db == null || !db.isOpen() || db.isReadOnly()) {
            return true;
        }
        return false;
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException("DatabaseManager", "closeCurse", e);
        }
    }

    /**
     * 构建请求体
     */
    public static Pair<JSONObject, String> composeBody() {
        JSONObject body = new JSONObject();
        // Stays empty if an exception is thrown before the signature is computed, and the empty
        // value is returned as is.
        String sign = "";
        StringBuilder paramStr = new StringBuilder();
        try {
            TorleLia torleLia = TorleLia.getInstance();
            Context context = torleLia.getContext();

            String appKey = torleLia.getAppId();
            if (ValueChecks.isNotEmpty(appKey)) {
                body.put("_appkey", appKey);
                // The trailing "&" joins this pair to the timestamp, so the signed text is
                // "_appkey=abc&_ts=1000" for key "abc" and time 1000, or just "_ts=1000" when
                // there is no key.
                paramStr.append("_appkey=").append(appKey).append("&");
            }
            body.put("_package_type", 1);

            long ts = System.currentTimeMillis();
            body.put("_ts", String.valueOf(ts));
            paramStr.append("_ts=").append(ts);
            // Only the app key and the timestamp are signed; every field added after this line is
            // outside the signature.
            sign = HmacSecurityUtils.hmacMd5Hex(new String(paramStr), HmacSecurityUtils.getSecretKey());

            // Device identifiers are added only when canReportIds allows it; the IPv6 address and
            // the user agent below are added either way.
            if (TorleLia.getInstance().canReportIds()) {
                String gaid = TorleLia.getInstance().getAdInfo().getAdId();
                if (ValueChecks.isNotEmpty(gaid)) {
                    body.put("", gaid);
                }

                String androidId = torleLia.getIdManager().getAndroidId(context);
                if (ValueChecks.isNotEmpty(androidId)) {
                    body.put("_android_id", androidId);
                }
                //_oaid可能为空
                body.put("_oaid", OaidManager.getInstance().getOaidOrCache());
                if (!TextUtils.isEmpty("_imei")) {
                    String imei = TorleLia.getInstance().getIdManager().getImei(TorleLia.getInstance().getContext());
                    if (!TextUtils.isEmpty(imei)) {
                        body.put("_imei", imei);
                    }
                }
                if (!TextUtils.isEmpty("_imei2")) {
                    String imei2 = TorleLia.getInstance().getIdManager().getImei2(TorleLia.getInstance().getContext());
                    if (!TextUtils.isEmpty(imei2)) {
                        body.put("imei2", imei2);
                    }
                }
            }
            if (!TextUtils.isEmpty("_ipv6")) {
                String ipv6 = Ipv6Manager.getInstance().getCachedIpv6();
                if (!TextUtils.isEmpty(ipv6)) {
                    body.put("_ipv6", ipv6);
                }
            }
            body.put("_ua", torleLia.getIdManager().getUserAgent());

        } catch (Exception e) {
            Logger.logWarn(TAG, "composeBody Exception:" + e);
        }
        return new Pair<>(body, sign);
    }

    /**
     * 合并 JSON 对象
     *
     * @param type   类型
     * @param object 原始对象
     * @param json   待合并的对象
     */
    public static void mergeJson(PropertyType type, TorleLiaEvent object, JSONObject json) {
        // The object and the JSON may be null, in which case nothing happens; a null type reaches
        // the switch, throws, and is caught and logged below.
        if (object == null || json == null) {
            return;
        }
        try {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    // Keys that are empty are skipped instead of being copied into the event.
                    continue;
                }
                Object value = json.get(key);
                switch (type) {
                    case PROPERTY:
                        object.putProperty(key, value);
                        break;
                    case CUSTOM_PROPERTY:
                        object.putCustomProperty(key, value);
                        break;
                    case EVENT_PROPERTY:
                        object.putEventProperty(key, value);
                        break;
                    default:
                        Logger.logWarn(TAG, "mergeJSON type error");
                        // An unknown type ends the whole merge after the first key, and keys
                        // already copied stay in place.
                        return;
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, "mergeJSON error", e);
        }
    }

    public static JSONObject buildAttributionJson(Context context) {
        // Each id is added only when non-empty, so the result can be an empty object; null is
        // returned only if a put throws.
        String gdtId = GdtClickIdReader.getGdtClickId(context);
        String bdId = BdAttribution.getAttributionId(context);
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(gdtId)) {
                jsonObject.put("tx_attribution_id", gdtId);
            }
            if (!TextUtils.isEmpty(bdId)) {
                jsonObject.put("bd_attribution_id", bdId);
            }
            return jsonObject;
        } catch (JSONException ignored) {
        }
        return null;
    }

    public static boolean validateOrThrow(CustomDomainConfig config) {
        if (!ValueChecks.isValidConfig(config)) {
            // A valid config returns false and an invalid one throws, so the method never returns
            // true.
            throw new NullPointerException();
        }
        return false;
    }

    public enum PropertyType {
        PROPERTY,
        CUSTOM_PROPERTY,
        EVENT_PROPERTY,
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * Returns null for a null context or on any failure; otherwise the system's list is passed on
     * unchanged.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            Logger.logException(TAG, "getRunningTasks error", e);
            return null;
        }
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList;
        try {
            processInfoList = activityManager.getRunningAppProcesses();
            return processInfoList;
        } catch (Exception e) {
            Logger.logException(TAG, "getRunningTasks error", e);
            return null;
        }
    }

    public static String getProcessName(List<ActivityManager.RunningAppProcessInfo> processInfoList, int pid, String defaultProcess) {
        if (processInfoList == null || processInfoList.isEmpty()) {
            // The default is returned only for a missing or empty list; when the list has no entry
            // for the pid, or the lookup fails, the result is "" instead.
            return defaultProcess;
        }
        try {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    String processName = processInfo.processName;
                    if (TextUtils.isEmpty(processName)) {
                        processName = "";
                    }
                    return processName;
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, "getProcessName error", e);
        }
        return "";
    }

    public static boolean isMainProcess(List<ActivityManager.RunningAppProcessInfo> processInfoList, int pid, String packageName) {
        if (processInfoList == null || processInfoList.isEmpty()) {
            // With no process list the caller is assumed to be the main process; a list without a
            // matching pid gives false.
            return true;
        }
        try {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    if (TextUtils.equals(processInfo.processName, packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, "isMainProcess error", e);
        }
        return false;
    }

    public static boolean isTcpEnabled() {
        // Any value other than 1 turns TCP priority off; the default of 1 turns it on.
        int enable = SettingManager.getInstance().getInt("enableTcp", 1);
        boolean canTcp = enable == 1;
        return canTcp;
    }

    public static NetworkConfig buildRequestConfig() {
        NetworkConfig.ConfigBuilder builder = new NetworkConfig.ConfigBuilder();
        boolean priorityTcp = isTcpEnabled();

        // Settings hold seconds and the routes take milliseconds, e.g. 60 becomes 60000; zero,
        // negative, or a product that wraps to negative falls back to the default.
        int timeout = SettingManager.getInstance().getInt("receiverTimeout", 60) * 1000;
        NetworkConfig.Route receiverRoute = buildReceiverRoute(2, timeout <= 0 ? 60 * 1000 : timeout);
        timeout = SettingManager.getInstance().getInt("tcpTimeout", 30) * 1000;
        NetworkConfig.Route tcpRoute = buildTcpRoute(2, timeout <= 0 ? 30 * 1000 : timeout);
        // When both routes exist, the priority flag goes to TCP if isTcpEnabled is true and to the
        // receiver route otherwise; a single route gets the flag alone; with neither route the
        // method returns null.
        if (receiverRoute == null || tcpRoute == null) {
            if (tcpRoute == null) {
                if (receiverRoute != null) {
                    builder = builder.addRoute(receiverRoute, true);
                } else {
                    return null;
                }
            } else {
                builder = builder.addRoute(tcpRoute, true);
            }
        } else {
            builder = builder.addRoute(receiverRoute, !priorityTcp).addRoute(tcpRoute, priorityTcp);
        }
        return builder.build();
    }

    public static NetworkConfig.Route buildTcpRoute(int domainTag, int timeout) {
        DomainNameManager.DomainConfig domainConfig = DomainNameManager.getInstance().getConfig(domainTag);
        String host = domainConfig.getTcpHost();
        // Null when the domain config for this tag has no TCP host, which lets buildRequestConfig
        // fall back to HTTP alone.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        NetworkConfig.Route route = new NetworkConfig.Route(new SocketHttpStack(), host, domainConfig.getPath(), domainConfig.getPort());
        route.setTimeout(timeout);
        return route;
    }

    public static NetworkConfig.Route buildReceiverRoute(int domainTag, int timeout) {
        DomainNameManager.DomainConfig domainConfig = DomainNameManager.getInstance().getConfig(domainTag);
        String url = domainConfig.getHttpUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Uses the config's HTTP URL and path, while the TCP route uses host, path and port over a
        // SocketHttpStack.
        NetworkConfig.Route route = new NetworkConfig.Route(url, domainConfig.getPath(), 1);
        route.setTimeout(timeout);
        return route;
    }

    public static Map buildBaseParams() {
        // A raw map of the app key, a fixed library version string and the SDK type, rebuilt on
        // every call.
        Map baseEventData = new HashMap();
        baseEventData.put("_appkey", TorleLia.getInstance().getAppId());
        baseEventData.put("_lib_version", "1.3.1.3");
        TorleLia.getInstance().getDeepLinkHandler();
        baseEventData.put("_sdk_type", "android");
        return baseEventData;
    }
}
