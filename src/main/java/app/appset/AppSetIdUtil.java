/*
 * Fetches the Google Play services App Set ID entirely through reflection, so the code builds and
 * runs without that library and reports failure when it is absent. fetchAppSetId checks the
 * context and isSupported, gets a client from the static AppSet.getClient, asks it for a task, and
 * registers a dynamic-proxy OnSuccessListener on the shared single-thread executor. The proxy
 * reads the id and scope from the result by reflection, packs them with the elapsed time into an
 * AppSetIdInfo and passes it to Callback.onSuccess. Failures found before the listener is
 * registered reach Callback.onFailure synchronously on the caller's thread.
 */
package app.appset;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import engine.util.Logger;

public abstract class AppSetIdUtil {
    private static final String TAG = "AppSetIdUtil";

    /**
     * Shared by every fetch; because it has one thread, success callbacks from overlapping fetches
     * run one after another, never at the same time.
     */
    private static final Executor CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Result holder; the success path overwrites all three fields, so the empty id and -1 defaults
     * only remain in instances built and left unfilled elsewhere.
     */
    public static class AppSetIdInfo {
        public String appSetId = "";
        public int scope = -1;
        public long durationMs = -1;
    }
    
    /**
     * Receives the outcome of fetchAppSetId; onFailure gets a message naming the step that failed,
     * with any exception message appended.
     */
    public interface Callback {
        void onSuccess(AppSetIdInfo appSetIdInfo);
        void onFailure(String errMsg);
    }
    
    /**
     * A null callback is allowed and simply drops the outcome; a null context ends the call at
     * once with onFailure.
     */
    public static void fetchAppSetId(final Context context, final Callback callback) {
        try {
            Logger.d(TAG, "getAppSetId invoked");
            if (context == null) {
                Logger.d(TAG, "getAppSetId failed: context is null");
                if (callback != null) {
                    callback.onFailure("AppSetIdUtil Context is null");
                }
                return;
            }
            if (!isSupported()) {
                Logger.d(TAG, "getAppSetId failed: AppSetIdUtil not support get appsetid");
                if (callback != null) {
                    callback.onFailure("AppSetIdUtil not support get appsetid");
                }
                return;
            }
            
            // Taken before the client is created, so durationMs covers client creation, the task
            // request and the wait for its result; for example a start of 1000 and a success at
            // 1250 give 250.
            final long startTime = System.currentTimeMillis();

            // AppSet.getClient(context) via reflection
            Class<?> appSetClass = Class.forName("com.google.android.gms.appset.AppSet");
            // getClient is static, which is why the invoke below passes null as the receiver.
            java.lang.reflect.Method getClientMethod = appSetClass.getMethod("getClient", Context.class);
            final Object client = getClientMethod.invoke(null, context);
            
            if (client != null) {
                // client.getAppSetIdInfo() yields a Task
                java.lang.reflect.Method getAppSetIdInfoMethod = client.getClass().getMethod("getAppSetIdInfo");
                final Object appSetIdInfoTask = getAppSetIdInfoMethod.invoke(client);
                
                // This path calls the callback without a null check; with a null callback the
                // NullPointerException lands in the outer catch, which re-checks the callback and
                // so reports nothing.
                if (appSetIdInfoTask == null) {
                    Logger.d(TAG, "getAppSetId failed: AppSetIdUtil getAppSetIdInfo returned null");
                    callback.onFailure("AppSetIdUtil getAppSetIdInfo returned null");
                    return;
                }

                // OnSuccessListener implemented through a dynamic proxy
                Class<?> listenerClass = Class.forName("com.google.android.gms.tasks.OnSuccessListener");
                // The proxy answers every method called on it; only onSuccess with at least one
                // argument does any work, and all calls return null.
                Object listener = Proxy.newProxyInstance(
                        AppSetIdUtil.class.getClassLoader(),
                        new Class<?>[]{listenerClass},
                        (proxy, method, args) -> {
                            if ("onSuccess".equals(method.getName()) && args != null && args.length > 0) {
                                Object appSetIdInfo = args[0];
                                try {
                                    long sdkSuccessTime = System.currentTimeMillis();
                                    long durationMs = sdkSuccessTime - startTime;
                                    
                                    // Both methods are resolved on the AppSetIdInfo class, so a
                                    // result of another type makes invoke throw and ends in
                                    // onFailure below.
                                    Class<?> infoClazz = Class.forName("com.google.android.gms.appset.AppSetIdInfo");
                                    java.lang.reflect.Method getIdMethod = infoClazz.getMethod("getId");
                                    java.lang.reflect.Method getScopeMethod = infoClazz.getMethod("getScope");
                                    
                                    String appsetId = (String) getIdMethod.invoke(appSetIdInfo);
                                    Object scopeObj = getScopeMethod.invoke(appSetIdInfo);
                                    // Reflection returns an int result boxed as Integer; a null or
                                    // any other type falls back to scope 0.
                                    int scope = scopeObj instanceof Integer ? (Integer) scopeObj : 0;

                                    Logger.d(TAG, "getAppSetId appsetId:" + appsetId + " scope:" + scope + " duration:" + durationMs);
                                    
                                    AppSetIdInfo info = new AppSetIdInfo();
                                    info.appSetId = appsetId;
                                    info.scope = scope;
                                    info.durationMs = durationMs;
                                    
                                    if (callback != null) {
                                        callback.onSuccess(info);
                                    }
                                } catch (Exception e) {
                                    // Exceptions here happen later on the executor thread, out of
                                    // reach of the outer catch, so they must be reported in this
                                    // handler.
                                    Logger.f(TAG, "getAppSetId invoke AppSetIdInfo error: " + e.getMessage());
                                    if (callback != null) {
                                        callback.onFailure("AppSetIdUtil getAppSetId invoke AppSetIdInfo error:" + e.getMessage());
                                    }
                                }
                            }
                            return null;
                        }
                );

                // task.addOnSuccessListener(executor, listener)
                java.lang.reflect.Method addOnSuccessListenerMethod = appSetIdInfoTask.getClass()
                        .getMethod("addOnSuccessListener", Executor.class, listenerClass);
                // All calls share one single-thread executor, so the listener and the callback
                // run off the caller's thread.
                addOnSuccessListenerMethod.invoke(appSetIdInfoTask, CALLBACK_EXECUTOR, listener);
            } else {
                Logger.d(TAG, "getAppSetId failed: AppSetIdUtil getClient returned null");
                if (callback != null) {
                    callback.onFailure("AppSetIdUtil getClient returned null");
                }
            }
        } catch (Exception e) {
            // Catches failures of the synchronous part, such as a missing class or method, or an
            // exception thrown inside an invoked method, which arrives wrapped in
            // InvocationTargetException.
            Logger.f(TAG, "getAppSetId error: " + e.getMessage());
            if (callback != null) {
                callback.onFailure("AppSetIdUtil getAppSetId error:" + e.getMessage());
            }
        }
    }
    
    /**
     * Returns true only when the AppSet class can be loaded; a ClassNotFoundException, the usual
     * result when the library is absent, yields false.
     */
    public static boolean isSupported() {
        try {
            Logger.d(TAG, "Checking if AppSetId is supported");
            Class.forName("com.google.android.gms.appset.AppSet");
            Logger.d(TAG, "AppSetId is supported");
            return true;
        } catch (Exception e) {
            Logger.d(TAG, "AppSetId Library is not found: " + e.getMessage());
            return false;
        }
    }
}
