/*
 * Resolves the device OAID and serves it afterwards from memory or SharedPreferences. initOaid
 * walks a priority chain (privacy block, value already in memory, plugin presence, stored cache,
 * remote config, context), and each early exit marks the "oaid_first_call" and "oaid" dependencies
 * ready in the config store. Only when every check passes does it fetch through OaidPluginBridge
 * on a background executor. That fetch's callback persists the result, or records a limit state
 * parsed from the error, and the getters then read memory first and fall back to stored values.
 */
package oaid;

import android.content.Context;
import android.text.TextUtils;

import analytics2.AnalyticsCore;

import engine.util.EngineUtils;
import engine.util.ExecutorManager;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;

import preset.PresetProperties;

public class OaidManager {
    public volatile String oaid;

    public volatile long allDuration;

    public volatile long currentDuration;

    public volatile String oaidLimitState;

    public volatile int attemptTimes;

    /**
     * Static accessors on an explicit instance, whose setters return the value they store;
     * fetchOaid's anonymous callback uses them to write this manager's fields.
     */
    public static String getOaid(OaidManager instance) {
        return instance.oaid;
    }

    public static String setOaid(OaidManager instance, String value) {
        instance.oaid = value;
        return value;
    }

    public static long getAllDuration(OaidManager instance) {
        return instance.allDuration;
    }

    public static long setAllDuration(OaidManager instance, long value) {
        instance.allDuration = value;
        return value;
    }

    public static long getCurrentDuration(OaidManager instance) {
        return instance.currentDuration;
    }

    public static long setCurrentDuration(OaidManager instance, long value) {
        instance.currentDuration = value;
        return value;
    }

    public static String getOaidLimitState(OaidManager instance) {
        return instance.oaidLimitState;
    }

    public static String setOaidLimitState(OaidManager instance, String value) {
        instance.oaidLimitState = value;
        return value;
    }

    public static int getAttemptTimes(OaidManager instance) {
        return instance.attemptTimes;
    }

    public static int setAttemptTimes(OaidManager instance, int value) {
        instance.attemptTimes = value;
        return value;
    }

    public static void reportLimitError(OaidManager instance, String errMsg) {
        instance.parseLimitState(errMsg);
    }

    public static volatile OaidManager instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the fully constructed object visible
     * to threads that skip the lock.
     */
    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Filled lazily by isLibraryAvailable; null means the plugin has not been probed yet.
     */
    public Boolean libraryAvailable;

    public void init(final Context context) {
        initOaid(context);
    }

    public final void initOaid(final Context context) {
        Logger.debug("OaidManager", "getOaid start get oaid.");
        //1.判断开启了隐私合规函数
        if (EngineUtils.isDisabled() && !AnalyticsCore.getInstance().canReportIds()) {
            // Reached only when EngineUtils reports disabled and the core also denies ID
            // reporting. Stored OAID and state are overwritten with null, so later cache reads
            // return nothing.
            SharedPreferenceManager.getInstance().putString2("oaid", null);
            SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", null);
            Logger.debug("OaidManager", "getOaid failed\uff1aOAID access blocked due to privacy compliance (GDPR/COPPA/KidsApp).");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            return;
        }

        //2.直接设置oaid (用户设置 > 本地缓存) the first
        if (!TextUtils.isEmpty(oaid)) {
            // An OAID already in memory, for example one set through setOaid before init, wins
            // over the cache and is persisted with limit state "close".
            Logger.debug("OaidManager", "getOaid success from set id = :" + oaid + " limitState:" + oaidLimitState);
            SharedPreferenceManager.getInstance().putString2("oaid", oaid);
            SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", "close");

            PresetProperties.set("_oaid", oaid);
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            return;
        }

        //3.是否接入了插件库
        if (!isLibraryAvailable()) {
            // The plugin check comes before the cache read, so without the plugin init leaves the
            // cached OAID unloaded, though getOaidOrCache still reads it later.
            Logger.debug("OaidManager", "getOaid failed\uff1aOAID library not found.");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            return;
        }

        //4.Try to get from the storage
        oaid = SharedPreferenceManager.getInstance().getString5("oaid", null);
        oaidLimitState = SharedPreferenceManager.getInstance().getString5("oaid_limit_torlelia_state", null);
        // Both cached values are now in the fields; a cached OAID with no stored state is given
        // "close", and that state is written back.
        if (!TextUtils.isEmpty(oaid)) {
            Logger.debug("OaidManager", "getOaid cache oaid:" + oaid);
            PresetProperties.set("_oaid", oaid);
            if (TextUtils.isEmpty(oaidLimitState)) {
                oaidLimitState = "close";
                SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", oaidLimitState);
            }
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            return;
        }

        //5.判断是否开了 oaid 拉取
        if (AnalyticsCore.getInstance().getSdkConfig() == null || !AnalyticsCore.getInstance().getSdkConfig().isOaidEnabled()) {
            // A missing SDK config counts as disabled.
            Logger.debug("OaidManager", "getOaid failed\uff1aOAID fetch skipped: disabled in config.");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            return;
        }

        //6.有没有传递 context
        if (context == null) {
            Logger.debug("OaidManager", "getOaid failed\uff1acontext is null.");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            return;
        }

        //7.通过插件库获取
        ExecutorManager.executeCommon(() -> fetchOaid(context));


    }


    //到这肯定是不考虑合规，没有传 oaid，传了插件库，没有存储过 oaid，远端配置开了拉取

    public final void fetchOaid(Context context) {
        // Runs on the executor thread and blocks it while the bridge retries. onSuccess copies
        // every OaidInfo field into this manager, sets the preset property, persists OAID, state,
        // durations and attempt count, then marks "oaid" ready; onFailed only derives a limit
        // state. On this path "oaid_first_call" is marked by the bridge rather than by initOaid.
        OaidPluginBridge.getInstance().getOaidByLibrary(context, new OaidCallback() {
            @Override
            public void onSuccess(OaidInfo oaidInfo) {
                Logger.debug("OaidManager", "getOaid success oaid:" + oaidInfo.oaid);
                setOaid(OaidManager.this, oaidInfo.oaid);
                setAllDuration(OaidManager.this, oaidInfo.totalMillis);
                setCurrentDuration(OaidManager.this, oaidInfo.elapsedMillis);
                setOaidLimitState(OaidManager.this, oaidInfo.limitState);
                setAttemptTimes(OaidManager.this, oaidInfo.attemptTimes);
                PresetProperties.set("_oaid", getOaid(OaidManager.this));
                SharedPreferenceManager.getInstance().putString2("oaid", getOaid(OaidManager.this));
                SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", getOaidLimitState(OaidManager.this));
                SharedPreferenceManager.getInstance().putLong2("oaid_currenttime_duration", getCurrentDuration(OaidManager.this));
                SharedPreferenceManager.getInstance().putLong2("oaid_all_duration", getAllDuration(OaidManager.this));
                SharedPreferenceManager.getInstance().putInt2("oaid_attempt_times", getAttemptTimes(OaidManager.this));
                AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            }

            @Override
            public void onFailed(String errMsg) {
                Logger.debug("OaidManager", "getOaid failed msg:" + errMsg);
                reportLimitError(OaidManager.this, errMsg);
                AnalyticsCore.getInstance().getConfigStore().markReady("oaid");
            }


        });
    }

    /**
     * Maps a failure message to a limit state, checked in order: the user-disabled marker gives
     * "open", the unsupported-plugin marker gives "unsupport", and otherwise the trimmed text
     * between the first '[' and the following ']' is used. For example, "Failed to get OAID:
     * context is null. [contextNull]" stores "contextNull"; a message without brackets, or with
     * empty brackets, leaves the state unchanged.
     */
    public final void parseLimitState(String errMsg) {
        if (errMsg == null) {
            return;
        }
        try {

            //1. 优先检查用户禁用广告标识的特定错误信息
            if (errMsg.contains("User_has_disabled_advertising_identifier")) {
                oaidLimitState = "open";
                SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", oaidLimitState);
                Logger.debug("OaidManager", "getOaid failed: User has disabled advertising identifier, set oaidLimitState to 'open'");
                return;
            }

            //2. 检查不支持 OAID 插件库的特定错误信息
            if (errMsg.contains("not_support_oaid_plugin_lib")) {
                oaidLimitState = "unsupport";
                SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", oaidLimitState);
                Logger.debug("OaidManager", "getOaid failed: OAID plugin lib not supported, set oaidLimitState to 'unsupport'");
                return;
            }
            //3. 处理常规错误消息：提取方括号内的内容
            try {
                // For the bridge's final message ending in "Original reason: getOaidByReflect
                // failed: oaid is empty, [empty] ", start and end enclose "empty", which is what
                // gets stored.
                int start = errMsg.indexOf('[');
                int end = errMsg.indexOf(']', start);
                if ((start != -1) && (end != -1) && (end > start)) {
                    String extracted = errMsg.substring(start + 1, end).trim();
                    if (!TextUtils.isEmpty(extracted)) {
                        oaidLimitState = extracted;
                        SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", oaidLimitState);
                        Logger.debug("OaidManager", "getOaid failed: Extracted oaidLimitState from error message: '" + oaidLimitState + "'");
                    }
                }
            } catch (Exception e) {
                Logger.errorWithCause("OaidManager", "Failed to extract oaidLimitState from error message", e);
            }
        } catch (Exception e) {
            Logger.errorWithCause("OaidManager", "updateOaidLimitState Failed  error message", e);
        }

    }

    /**
     * oaid 一定要先初始化完之后，再获取，否则可能返回空
     *
     * @return oaid
     */
    public String getOaidOrCache() {

        // A privacy block returns an empty string, whereas a cache miss below returns null.
        if (EngineUtils.isDisabled() && !AnalyticsCore.getInstance().canReportIds()) {
            return "";
        }

        //1、直接获取 oaid，无论插件库在后面有没有接入
        if (!TextUtils.isEmpty(oaid)) {
            // A memory OAID without a state implies "close", which is also persisted.
            if (TextUtils.isEmpty(oaidLimitState)) {
                oaidLimitState = "close";
                SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", oaidLimitState);
            }
            return oaid;
        }

        //2、从本地缓存获取
        oaid = SharedPreferenceManager.getInstance().getString5("oaid", null);
        // The cache result, possibly null, is kept in the field, so a hit skips later preference
        // reads while a miss is read again on the next call.
        return oaid;
    }

    /**
     * Mirrors getOaidOrCache for the limit state: the state in memory comes first, then "close"
     * when an OAID is known, then the stored state, which may be null.
     */
    public String loadOaidLimitState() {

        if (EngineUtils.isDisabled() && !AnalyticsCore.getInstance().canReportIds()) {
            return "";
        }
        //1、直接返回  优先级高于本地缓存，但是拉取的时候会同步到本地缓存
        if (!TextUtils.isEmpty(oaidLimitState)) {
            return oaidLimitState;
        }

        //2.已有 oaid 时，状态记为 close
        if (!TextUtils.isEmpty(oaid)) {
            oaidLimitState = "close";
            SharedPreferenceManager.getInstance().putString2("oaid_limit_torlelia_state", oaidLimitState);
            return oaidLimitState;
        }

        //3、从本地缓存获取
        oaidLimitState = SharedPreferenceManager.getInstance().getString5("oaid_limit_torlelia_state", null);
        return oaidLimitState;
    }

    /**
     * Only positive counts are treated as known: a memory value above zero wins, then a positive
     * stored value is cached into the field, and otherwise the result is 0.
     */
    public int loadAttemptTimes() {

        if (attemptTimes > 0){
            return attemptTimes;
        }
        int cacheAttemptTimes = SharedPreferenceManager.getInstance().getInt2("oaid_attempt_times",0);
        if (cacheAttemptTimes > 0) {
            attemptTimes = cacheAttemptTimes;
            return  attemptTimes;
        }

        return 0;

    }

    /**
     * The plugin is probed once per manager instance; the boxed Boolean is unboxed on return.
     */
    public boolean isLibraryAvailable() {
        if (libraryAvailable == null) {
            libraryAvailable = OaidPluginBridge.getInstance().isLibraryPresent();
        }
        return libraryAvailable;
    }


}
