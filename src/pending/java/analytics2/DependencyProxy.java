/*
 * Tracks a set of Dependency objects for one event or for initialization. It answers whether all
 * of them are ready and attaches listeners that run a MapCallback once readiness is complete. Each
 * listener calls tryMarkInitialized whenever a dependency reports a result. That method flips the
 * shared initialized flag under lock, so for all listeners of one proxy the callback runs at most
 * once until the flag is reset. A null or empty map counts as all ready.
 */
package analytics2;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import engine.util.Logger;

public class DependencyProxy {

    /**
     * The map key becomes the JSON key in toJson. The constructor stores the caller's map as
     * given.
     */
    public final ConcurrentHashMap<String, Dependency> dependencies;
    /**
     * Volatile so that isInitialized sees the latest value without taking lock.
     */
    public volatile boolean initialized = false;
    /**
     * Guards readiness checks, listener registration and the initialized transition. toJson
     * synchronizes on the proxy itself, which is a different monitor.
     */
    public final Object lock = new Object();

    public DependencyProxy(ConcurrentHashMap<String, Dependency> dependencies) {
        this.dependencies = dependencies;
    }

    public ConcurrentHashMap<String, Dependency> getDependencies() {
        return dependencies;
    }

    /**
     * Maps each key to its current readiness, for example {"a":true,"b":false}. A JSON error stops
     * the loop and returns the entries added so far.
     */
    public synchronized JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        if (dependencies == null || dependencies.isEmpty()) {
            return jsonObject;
        }
        try {
            for (Map.Entry<String, Dependency> entry : dependencies.entrySet()) {
                Dependency dependency = entry.getValue();
                if (dependency == null) {
                    continue;
                }
                jsonObject.put(entry.getKey(), dependency.isReady());
            }
        } catch (JSONException e) {
            Logger.error("DependencyProxy", "getDependency error", e);
        }
        return jsonObject;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 是否全部依赖已经就绪
     * @return ready
     */
    public boolean isAllReady() {
        // Null or empty means ready, so an event with no dependencies can go out at once.
        if (dependencies == null || dependencies.isEmpty()) {
            return true;
        }
        synchronized (lock) {
            for (Dependency dependency : dependencies.values()) {
                if (dependency == null) {
                    continue;
                }
                // Stops at the first dependency that is not ready, without checking the rest.
                if (!dependency.isReady()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @param event     event
     * @param callback  callback while all dependencies are ready
     */
    public void registerEventListeners(TorleLiaEvent event, MapCallback callback) {
        if (callback == null || dependencies == null) {
            return;
        }
        synchronized (lock) {
            for (Map.Entry<String, Dependency> entry : dependencies.entrySet()) {
                Dependency dependency = entry.getValue();
                if (dependency == null) {
                    continue;
                }
                // Each dependency gets its own listener, keyed by the event id, or by an empty key
                // when the event is null. With an empty map nothing is registered, so the callback
                // never runs.
                dependency.addCallback(event == null ? "" : event.getEventId(),
                        new EventDependencyListener(this, event, callback));
            }
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    private boolean tryMarkInitialized() {
        synchronized (lock) {
            // isAllReady takes lock again, and Java monitors allow that re-entry. Because the
            // check and the set happen under one lock, two dependencies that report at the same
            // time cannot both get true.
            if (isAllReady() && !initialized) {
                initialized = true;
                return true;
            }
            return false;
        }
    }

    public void registerInitListeners(String key, MapCallback callback) {
        if (callback == null || dependencies == null) {
            return;
        }
        synchronized (lock) {
            for (Map.Entry<String, Dependency> entry : dependencies.entrySet()) {
                Dependency dependency = entry.getValue();
                if (dependency == null) {
                    continue;
                }
                // Works like registerEventListeners, but the listeners apply nothing to an event
                // and only watch for completion.
                dependency.addCallback(key, new InitDependencyListener(this, callback));
            }
        }
    }

    public static class EventDependencyListener implements ResultCallback {
        public final DependencyProxy proxy;
        public final TorleLiaEvent event;
        public final MapCallback callback;

        public EventDependencyListener(DependencyProxy proxy, TorleLiaEvent event, MapCallback callback) {
            this.proxy = proxy;
            this.event = event;
            this.callback = callback;
        }

        @Override
        public void onResult(Dependency dependency) {
            // Applies this dependency's data to the event on every result, even while other
            // dependencies are still pending and the callback does not fire.
            dependency.applyTo(event);
            Logger.debug("DependencyProxy", "DefaultDependencyListener Dependency change: "
                    + dependency.getDependencyName() + " isReady: " + dependency.isReady());
            // Only the first result that finds every dependency ready and the flag unset runs the
            // callback. Any later result returns false here.
            if (proxy.tryMarkInitialized()) {
                callback.accept(proxy.getDependencies());
            }
        }
    }

    public static class InitDependencyListener implements ResultCallback {
        public final DependencyProxy proxy;
        public final MapCallback callback;

        public InitDependencyListener(DependencyProxy proxy, MapCallback callback) {
            this.proxy = proxy;
            this.callback = callback;
        }

        @Override
        public void onResult(Dependency dependency) {
            Logger.debug("DependencyProxy", "DefaultInitDependencyListener Dependency change: "
                            + dependency.getDependencyName() + " isReady: " + dependency.isReady());
            if (proxy.tryMarkInitialized()) {
                callback.accept(proxy.getDependencies());
            }
        }
    }
}
