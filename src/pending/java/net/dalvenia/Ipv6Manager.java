/*
 * Keeps the device's IPv6 address behind a consent check and reports outcomes to callbacks as code
 * 0 for success or -1 for failure. requestIpv6 resolves synchronously through DeviceIpv6Resolver,
 * saves a non-empty result under the "device_ipv6" preference, and reports through
 * onRequestSuccess or onRequestError, which call notifyResult. addIpv6Listener answers at once
 * unless the config store holds an "ipv6" dependency that is not ready, in which case it queues
 * the callback. notifyResult marks the request completed and drains that queue.
 */
package net.dalvenia;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import analytics2.TorleLia;
import analytics2.Dependency;

import engine.util.Logger;
import engine.util.EngineUtils;
import engine.util.SharedPreferenceManager;

public class Ipv6Manager {

    public interface Ipv6Callback {
        void onResult(int errorCode, String ipv6);
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed manager.
     */
    public static volatile Ipv6Manager instance;

    /**
     * -1 until a request ends, -2 after an error, otherwise the elapsed milliseconds of a
     * successful resolve.
     */
    public long durationMs = -1;
    public long requestStartTime;

    public final CopyOnWriteArrayList<Ipv6Callback> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by notifyResult under the listeners lock and not reset by this class, so later listeners
     * are answered directly.
     */
    public boolean requestCompleted = false;

    /**
     * Seeded from preferences when the singleton is built, so a stored address skips resolution;
     * becomes null once a consent check fails.
     */
    public String cachedIpv6 = SharedPreferenceManager.getInstance().getString5("device_ipv6", "");

    public static Ipv6Manager getInstance() {
        if (instance == null) {
            synchronized (Ipv6Manager.class) {
                if (instance == null) {
                    instance = new Ipv6Manager();
                }
            }
        }
        return instance;
    }

    public void addIpv6Listener(Ipv6Callback callback) {
        Logger.debug("IPV6Manager", "addIPV6nListener");
        // The callback is used without a null check on each path before the dependency lookup, so
        // it must be non-null.
        if (!TorleLia.getInstance().hasConsent()) {
            cachedIpv6 = null;
            TorleLia.getInstance().getConfigStore().remove("ipv6");
            callback.onResult(-1, "");
            Logger.debug("IPV6Manager", "requestIPV6 error: enable IPV6 is false");
            return;
        }

        if (!TextUtils.isEmpty(cachedIpv6)) {
            Logger.debug("IPV6Manager", "IPv6 already cached: " + cachedIpv6);
            callback.onResult(0, cachedIpv6);
            return;
        }

        if (EngineUtils.isDisabled()) {
            TorleLia.getInstance().getConfigStore().remove("ipv6");
            callback.onResult(-1, "");
            Logger.debug("IPV6Manager", "requestIPV6 error: not support ipv6 in VG");
            return;
        }

        // Code 0 is reported even when the finished request left cachedIpv6 empty.
        if (requestCompleted) {
            TorleLia.getInstance().getConfigStore().remove("ipv6");
            callback.onResult(0, cachedIpv6);
            Logger.debug("IPV6Manager", "IPv6 request already completed, returning cached IPv6: " + cachedIpv6);
        } else {
            Dependency dependency = TorleLia.getInstance().getConfigStore().getDependency("ipv6");
            if (dependency != null && !dependency.isReady()) {
                // Held until notifyResult reports the pending request
                if (callback != null) {
                    boolean queued;
                    // Checking requestCompleted and adding under the same lock as notifyResult
                    // means the callback is either drained later or, if completion came first,
                    // answered right below.
                    synchronized (listeners) {
                        queued = !requestCompleted && listeners.add(callback);
                    }
                    if (!queued) {
                        callback.onResult(0, cachedIpv6);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(0, cachedIpv6);
                }
                Logger.debug("IPV6Manager", "IPv6 dependency is ready, returning cached IPv6: " + cachedIpv6);
            }
        }
    }

    public String getCachedIpv6() {
        // Without consent the cache is cleared and null returned, whereas addIpv6Listener reports
        // an empty string.
        if (!TorleLia.getInstance().hasConsent()) {
            cachedIpv6 = null;
            return null;
        }
        return cachedIpv6;
    }

    public final void onRequestError(Exception e) {
        durationMs = -2;
        try {
            Logger.debug("IPV6Manager", "getIPV6 error: msg = " + e.getMessage());
            notifyResult(-1);
        } catch (Exception exception) {
            Logger.warn("IPV6Manager", "onErrorResponse Exception: " + exception);
        }
    }

    public final void onRequestSuccess() {
        int requestTimeMs;
        try {
            // An elapsed time beyond int range makes toIntExact throw, which is caught and logged
            // below.
            requestTimeMs = Math.toIntExact(SystemClock.elapsedRealtime() - requestStartTime);
            durationMs = requestTimeMs;
            notifyResult(0);
        } catch (Exception exception) {
            Logger.warn("IPV6Manager", "handlerResult duration Exception: " + exception);
        }
    }

    public final void notifyResult(int errorCode) {
        TorleLia.getInstance().getConfigStore().remove("ipv6");
        Logger.debug("IPV6Manager", "onResultCallback errorCode: " + errorCode + ", cachedIPv6: " + cachedIpv6);
        List<Ipv6Callback> pending;
        synchronized (listeners) {
            requestCompleted = true;
            // Callbacks run on a snapshot after the lock is released, so they do not hold up
            // threads adding listeners, and any listener added meanwhile sees requestCompleted
            // true and is answered directly.
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Ipv6Callback listener : pending) {
            if (listener != null) {
                listener.onResult(errorCode, cachedIpv6);
            }
        }
    }

    public void requestIpv6() {
        Logger.debug("IPV6Manager", "requestIPV6");

        if (!TorleLia.getInstance().hasConsent()) {
            cachedIpv6 = null;
            notifyResult(-1);
            Logger.debug("IPV6Manager", "requestIPV6 error: enable IPV6 is false");
            return;
        }

        // A cached address is reported again without resolving anew.
        if (!TextUtils.isEmpty(cachedIpv6)) {
            Logger.debug("IPV6Manager", "IPv6 already cached: " + cachedIpv6);
            notifyResult(0);
            return;
        }

        if (EngineUtils.isDisabled()) {
            notifyResult(-1);
            return;
        }

        requestStartTime = SystemClock.elapsedRealtime();

        try {
            cachedIpv6 = DeviceIpv6Resolver.resolveDeviceIpv6();

            if (!TextUtils.isEmpty(cachedIpv6)) {
                SharedPreferenceManager.getInstance().putString2("device_ipv6", cachedIpv6);
                onRequestSuccess();
            } else {
                onRequestError(new Exception("IPv6 address is empty"));
            }
        } catch (Exception exception) {
            // An exception leaves the cache empty, so a later requestIpv6 resolves again.
            cachedIpv6 = "";
            Logger.error("IPV6Manager", "request v6 error", exception);
            onRequestError(exception);
        }
    }
}
