/*
 * Static setters that assign a SettingActivity's public appUpdateManager and envResolver fields
 * directly, replacing any earlier value.
 */
package app.settings2;

import com.altavik.feature.setting.SettingActivity;
import com.altavik.feature.setting.update.AppUpdateManager;

import app.env.EnvironmentResolver;

public abstract class SettingActivityInjectors {
    public static void setUpdateManager(SettingActivity instance, AppUpdateManager updateManager) {
        instance.appUpdateManager = updateManager;
    }

    /**
     * Stores the resolver in envResolver; no other field changes.
     */
    public static void setTracker(SettingActivity instance, EnvironmentResolver envResolver) {
        instance.envResolver = envResolver;
    }
}
