package app.feature.thirdbind;

import com.zallerio.lib.toolkit.App;

import app.account.PermissionRequester;
import app.locator.ServiceLocator;

public abstract class ProjectServiceLocator {
    /**
     * Looks up ThirdBindSource from the app-wide locator on every call and caches nothing.
     */
    public static final PermissionRequester getPermissionRequester() {
        return ((ThirdBindSource) ServiceLocator.get(App.INSTANCE, ThirdBindSource.class)).getThirdBindState();
    }
}
