/*
 * Returns the SkillHostBridge that AppComponents builds during its static initialization.
 */
package app.core;

import app.bridge.SkillHostBridge;

public abstract class AppCache {
    public static final SkillHostBridge getAppCache() {
        return AppComponents.INSTANCE.getCache();
    }
}
