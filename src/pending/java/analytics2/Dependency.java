/*
 * Base for a named precondition that can be marked ready, applies its value onto events, and
 * notifies registered callbacks. Subclasses implement applyTo, while the owner calls setReady and
 * notifyCallbacks. Each callback receives this dependency itself.
 */
package analytics2;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Dependency {

    /**
     * Guards creation and changes of the callback map, and iteration during notification.
     */
    public final Object lock = new Object();
    public final String dependencyTarget;
    public final String dependencyName;
    public boolean ready;
    public ConcurrentHashMap callbacks;

    /**
     * The target defaults to an empty string, not null.
     */
    public Dependency(String dependencyName, boolean ready) {
        this.dependencyName = dependencyName;
        this.dependencyTarget = "";
        this.ready = ready;
    }

    public Dependency(String dependencyName, String dependencyTarget, boolean ready) {
        this.dependencyName = dependencyName;
        this.dependencyTarget = dependencyTarget;
        this.ready = ready;
    }

    public abstract void applyTo(TorleLiaEvent event);

    public String getDependencyTarget() {
        return dependencyTarget;
    }

    public String getDependencyName() {
        return dependencyName;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void addCallback(String key, ResultCallback callback) {
        synchronized (lock) {
            // The map is created lazily under the lock so that concurrent first calls build only
            // one.
            if (callbacks == null) {
                callbacks = new ConcurrentHashMap<>();
            }
            // The first callback registered under a key wins; later ones with the same key are
            // ignored.
            if (callbacks.containsKey(key)) {
                return;
            }
            callbacks.put(key, callback);
        }
    }

    public void clearCallbacks() {
        if (callbacks == null) {
            return;
        }
        synchronized (lock) {
            callbacks.clear();
        }
    }

    public void notifyCallbacks() {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }
        // Callbacks stay registered after notification, so each later notifyCallbacks call runs
        // them again until clearCallbacks is called.
        synchronized (lock) {
            Collection values = callbacks.values();
            for (Object o : values) {
                ResultCallback resultCallback = (ResultCallback) o;
                if (resultCallback != null) {
                    resultCallback.onResult(this);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "isReady = " + ready +
                ", dependencyTarget = " + dependencyTarget +
                ", dependencyName = " + dependencyName;
    }
}
