/*
 * Static helper that stores an EnvironmentResolver in a project-detail activity's sessionState
 * field, replacing any value that was already there.
 */
package app.analytics4;

import com.altavik.feature.project_detail.code_native.LandeMexProjectDetailActivity;

import app.env.EnvironmentResolver;

/**
 * Activity 辅助类
 */
public abstract class LandeMexActivityHelper {
    
    /**
     * 将 Delegate 附加到 Activity
     */
    public static void attachDelegate(
            LandeMexProjectDetailActivity activity,
            EnvironmentResolver delegate) {
        activity.sessionState = delegate;
    }
}
