/*
 * Injection contract that HiltDebugActivity casts its generated component to before injecting
 * itself.
 */
package app.debug;

import com.altavik.feature.project_detail.code_native.shared_debug.LandeMexSharedSessionDebugActivity;

public interface LandeMexDebugInjector {
    /**
     * Injects the shared-session debug activity.
     */
    void inject(LandeMexSharedSessionDebugActivity activity);
}
