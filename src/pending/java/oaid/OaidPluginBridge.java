/*
 * Obtains the OAID from an optional plugin library reached only by reflection, and turns its
 * asynchronous result into a blocking, retried call. getOaidByLibrary first checks the context and
 * that the plugin is present. It then runs attempts, each calling getOaidByReflect with a
 * per-attempt callback and waiting on a latch. Results land in the shared success, oaidInfo and
 * errorMsg fields, and a non-null caller callback gets exactly one final onSuccess or onFailed.
 * Early failures and each attempt's callback also mark "oaid_first_call" ready through
 * clearFirstCall.
 */
package oaid;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import analytics2.AnalyticsCore;
import analytics2.Dependency;
import analytics2.EventBuilder;

import app.setting.SettingManager;

import engine.util.Logger;
import engine.util.ValueChecks;

import reflection.ReflectionUtils;

public class OaidPluginBridge {
    /**
     * 标记是否拉取过
     */
    public static boolean fetched = false;
    /**
     * success is reset at the start of each getOaidByLibrary call and set by an attempt's
     * callback. The static fetched flag, set before the first attempt, lets a later call with
     * retries disabled return the earlier result without fetching.
     */
    public volatile boolean success = false;
    public volatile OaidInfo oaidInfo = null;
    public volatile String errorMsg = null;

    public static volatile OaidPluginBridge instance;


    public static OaidPluginBridge getInstance() {
        if (instance == null) {
            synchronized (OaidPluginBridge.class) {
                if (instance == null) {
                    instance = new OaidPluginBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Marks "oaid_first_call" ready at most once; a missing dependency or one already ready is
     * left alone.
     */
    public static void clearFirstCall() {
        Dependency oaidFirstCall = AnalyticsCore.getInstance().getConfigStore().getDependency("oaid_first_call");
        //没有获取oaid
        if (oaidFirstCall != null && !oaidFirstCall.isReady()) {
            AnalyticsCore.getInstance().getConfigStore().markReady("oaid_first_call");
        }
    }


    public void getOaidByLibrary(Context context, OaidCallback oaidCallback) {
        Logger.debug("OaidManager", "getOAIDByLibrary start");
        // Early failures call back synchronously. The "[contextNull]" tag becomes the limit state
        // in OaidManager.parseLimitState, and the unsupported message maps to "unsupport".
        if (ValueChecks.isNull(context)) {
            clearFirstCall();
            if (oaidCallback != null) {
                oaidCallback.onFailed("Failed to get OAID: context is null. [contextNull]");
            }
            return;
        }

        if (!isLibraryPresent()) {
            clearFirstCall();
            if (oaidCallback != null) {
                oaidCallback.onFailed("Failed to get OAID: not_support_oaid_plugin_lib.");
            }
            return;
        }
        success = false;

        // Defaults are 3 attempts and a timeout of 3 seconds, converted below to 3000 ms; settings
        // of zero or less fall back to those same defaults.
        int getOaidRetryTimes = SettingManager.getInstance().getInt("oaidRetryTimes", 3);

        Boolean retryDisabled = AnalyticsCore.getInstance().getSdkConfig() == null ? null : AnalyticsCore.getInstance().getSdkConfig().isOaidRetryDisabled();

        // With retries disabled, only the first call ever fetches, and it makes one attempt. Later
        // calls report the stored oaidInfo if its OAID is non-empty, and fail otherwise.
        if (retryDisabled != null && retryDisabled) {
            if (fetched) {
                Logger.debug("OaidManager", "OAID retry is disabled, but OAID has already been fetched.");
                if (oaidCallback != null) {
                    if (oaidInfo != null && ValueChecks.isNotEmpty(oaidInfo.oaid)) {
                        oaidCallback.onSuccess(oaidInfo);
                    } else {
                        oaidCallback.onFailed("Failed to get OAID: retry is disabled and OAID has already been fetched.");
                    }
                }
                return;
            }
            getOaidRetryTimes = 1;
        }

        long getOaidTimeOut = SettingManager.getInstance().getInt("oaidTimeout", 3) * 1000L;

        if (getOaidTimeOut <= 0) {
            getOaidTimeOut = 3000L;
        }

        if (getOaidRetryTimes <= 0) {
            getOaidRetryTimes = 3;
        }

        Logger.debug("OaidManager", "getOaidBylib getOaidTimeOut:" + getOaidTimeOut + " getOaidRetryTimes:" + getOaidRetryTimes + " isGetOaidSuccess:" + success);

        fetched = true;

        int currentAttempt = 0;
        long startTime = SystemClock.elapsedRealtime();
        // Each attempt waits longer than the last, timeout times attempt number: with 3000 ms and
        // 3 attempts the waits are 3000, 6000 and 9000 ms, at most 18 s in all. The loop stops
        // once success is set, which can also come from an earlier attempt's callback arriving
        // late, since success is a field.
        while (currentAttempt < getOaidRetryTimes && !success) {
            currentAttempt++;
            Logger.debug("OaidManager", "getOaidBylib for start currentAttempt:" + currentAttempt + " isGetOaidSuccess:" + success);
            // A fresh latch per attempt means a late countDown from a previous attempt cannot
            // release the current wait.
            CountDownLatch latch = new CountDownLatch(1);
            final int finalCurrentAttempt = currentAttempt;
            final long finalStartTime = startTime;
            OaidCallback dualCallback = new OaidCallback() {
                @Override
                public void onSuccess(OaidInfo oaid) {
                    clearFirstCall();
                    Logger.debug("OaidManager", "getOaidBylib for onGetSuccess oaidInfo: " + (oaid == null ? "null" : oaid.oaid));
                    // A null result still releases the latch but leaves success false, so the loop
                    // tries again. totalMillis spans from the first attempt, while elapsedMillis,
                    // set in getOaidByReflect, covers only this attempt.
                    if (oaid != null) {
                        oaidInfo = oaid;
                        oaidInfo.attemptTimes = finalCurrentAttempt;
                        oaidInfo.totalMillis = SystemClock.elapsedRealtime() - finalStartTime;
                        success = true;
                    }
                    latch.countDown();
                }

                @Override
                public void onFailed(String errMsg) {
                    clearFirstCall();
                    // The latest failure message is kept for the final error text, and each
                    // failure is also reported as an analytics event.
                    errorMsg = errMsg;
                    Logger.debug("OaidManager", "getOaidBylib for onGetFailed errMsg:" + errMsg);
                    latch.countDown();
                    EventBuilder.create(20022)
                            .putString("class_name", "OaidPluginBridge")
                            .putString("function_name", "getOaidBylib()")
                            .putString("record_msg", "get oaid failed:" + errMsg)
                            .putInt("retry", 0)
                            .report();
                }
            };
            getOaidByReflect(context, dualCallback);

            long timeoutForCurrentAttempt = getOaidTimeOut * currentAttempt;
            try {
                // The await's return value is ignored, so a timeout and a released latch both fall
                // through to the loop condition.
                latch.await(timeoutForCurrentAttempt, TimeUnit.MILLISECONDS);
            } catch (Throwable err) {
                Logger.error("OaidManager", "getOaidBylib awaiterr getOaidTimeOut:" + getOaidTimeOut + " getOaidRetryTimes:" + getOaidRetryTimes + " isGetOaidSuccess:" + success + " err:" + err.getMessage());
            }
        }
        // Success is judged by oaidInfo holding a non-empty OAID, not by the success flag. On
        // failure the last stored error is appended, keeping any bracketed tag such as "[empty]"
        // for parseLimitState.
        if (oaidInfo != null && ValueChecks.isNotEmpty(oaidInfo.oaid)) {
            Logger.debug("OaidManager", "getOaidBylib getSuccess oaid:" + oaidInfo.oaid);
            if (oaidCallback != null) {
                oaidCallback.onSuccess(oaidInfo);
            }
        } else {
            if (oaidCallback != null) {
                String finalErr = "Failed to get OAID:maximum number of retries has been exceeded.";
                if (errorMsg != null) {
                    finalErr += " Original reason: " + errorMsg;
                }
                oaidCallback.onFailed(finalErr);
            }
        }
    }

    /**
     * 通过反射获取
     */
    public final void getOaidByReflect(Context context, OaidCallback callback) {
        try {
            Logger.debug("OaidManager", "getOaidByReflect start");
            enableOaidLog();

            final String getOaidManager = "com.reyun.plugin.oaid.GetOaidManager";
            final String oaidResultCallback = "com.reyun.plugin.oaid.OaidResultCallback";
            Class clazz = ReflectionUtils.findClass(getOaidManager);
            Class clazzCallback = ReflectionUtils.findClass(oaidResultCallback);
            // If the plugin class is absent or context is null, this returns without invoking the
            // callback, so the caller's wait ends only by timeout.
            if (ValueChecks.isNull(clazz) || !ValueChecks.isNotNull(context)) {
                return;
            }

            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            Method doGetOaidMethod = clazz.getDeclaredMethod("doGetOaid", Context.class, clazzCallback);


            long startTime = SystemClock.elapsedRealtime();

            // A dynamic proxy implements the plugin's callback interface. Its handler dispatches
            // by method name and returns null for every call, ignoring methods with no arguments
            // or with other names.
            Object callback_ = Proxy.newProxyInstance(clazzCallback.getClassLoader(), new Class[]{clazzCallback}, (proxy, method, args) -> {
                try {
                    if (!ValueChecks.isNotNull(method) || !ValueChecks.isNotNull(args)) {
                        return null;
                    }

                    if ("doGetSuccess".equals(method.getName())) {
                        Object oaidModel = args[0];

                        // The plugin's result object is read reflectively through a public getOaid
                        // method. A non-String result would throw ClassCastException, which the
                        // catch below reports with the "[exception]" tag.
                        String oaid = (String) oaidModel.getClass().getMethod("getOaid").invoke(oaidModel);

                        if (!TextUtils.isEmpty(oaid)) {
                            Logger.debug("OaidManager", "getOaidByReflect invoke get success oaid:" + oaid);
                            if (callback != null) {
                                OaidInfo oaidInfo = new OaidInfo();
                                oaidInfo.oaid = oaid;
                                // A reflected success is recorded with limit state "close".
                                oaidInfo.limitState = "close";
                                oaidInfo.elapsedMillis = SystemClock.elapsedRealtime() - startTime;
                                callback.onSuccess(oaidInfo);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed("getOaidByReflect failed: oaid is empty, [empty] ");
                            }
                        }

                    } else if ("doGetFailed".equals(method.getName())) {
                        String errMsg = "";
                        if (args != null && args.length > 0) {
                            errMsg += String.valueOf(args[0]);
                        }
                        if (callback != null) {
                            callback.onFailed("getOaidByReflect failed ,failed reason:" + errMsg);
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed("getOaidByReflect invoke [exception] failed:" + e.getMessage());
                    }
                }


                return null;
            });
            // getInstance is invoked with a null receiver, which requires it to be static;
            // doGetOaid receives the proxy in place of a real callback.
            Object instance = getInstanceMethod.invoke(null);
            doGetOaidMethod.invoke(instance, context, callback_);
        } catch (Exception e) {
            Logger.errorWithCause("OaidManager", "getOaidByReflect end err", e);
            if (callback != null) {
                callback.onFailed("getOaidByReflect end [exception] err:" + e.getMessage());
            }
        }
    }

    /**
     * 检查是否接入原力库
     *
     * @return 是否接入原力库。Whether to connect to the original power library
     */
    public boolean isLibraryPresent() {
        // Presence is decided solely by whether the manager class can be found.
        final String getOaidManager = "com.reyun.plugin.oaid.GetOaidManager";
        Class clazz = ReflectionUtils.findClass(getOaidManager);
        return ValueChecks.isNotNull(clazz);
    }


    /**
     * Turns on the plugin's static logging flag; Field.set ignores its first argument for a static
     * field. Any failure, including the class being absent, is only logged.
     */
    public static void enableOaidLog() {
        try {
            String clsName = "com.reyun.plugin.oaid.OAIDLog";
            Class clazz = ReflectionUtils.findClass(clsName);
            Field enableField = clazz.getDeclaredField("enable");
            enableField.setAccessible(true);
            enableField.set(clazz, Boolean.TRUE);
        } catch (Exception e) {
            Logger.errorWithCause("OaidManager", "configOAIDLogEnable error", e);
        }
    }

}
