/*
 * Dependency that copies the current user agent into the event under its target key.
 */
package analytics2;

import android.text.TextUtils;

import engine.util.Logger;

/**
 * 需要使用 userAgent 的依赖
 */
public class UserAgentDependency extends Dependency {
    public UserAgentDependency(String name, String dependencyTarget, boolean isReady) {
        super(name, dependencyTarget, isReady);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {
        // getUserAgent can return an empty string while the asynchronous load is running; the
        // property is then left unset.
        String value = getUserAgent();
        if (!TextUtils.isEmpty(value)) {
            event.updateProperty(getDependencyTarget(), value);
        }
    }

    public String getUserAgent() {
        // Any exception is logged and treated as no user agent.
        try {
            return TorleLia.getInstance().getIdManager().getUserAgent();
        } catch (Exception e) {
            Logger.error("DependencyUserAgent", "getResult error", e);
        }
        return "";
    }
}
