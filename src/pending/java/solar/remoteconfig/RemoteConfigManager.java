package solar.remoteconfig;

import engine.util.Logger;

public class RemoteConfigManager {
    public boolean initialized = false;

    public abstract static class Holder {
        public static final RemoteConfigManager instance = new RemoteConfigManager();

        public static RemoteConfigManager getInstance() {
            return Holder.instance;
        }
    }

    public static RemoteConfigManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * Makes this entry point run TorleLiaManager.init at most once. TorleLiaManager.init
     * also has its own repeat guard.
     */
    public synchronized void initialize() {
        if (initialized) {
            Logger.warn("RemoteConfigManager", "repeat call rcInitialize");
            return;
        }
        initialized = true;
        TorleLiaManager.getInstance().init();
    }
}
