package app.config3;

import com.zallerio.lib.toolkit.App;

import app.locator.ServiceLocator;
import app.membership.ContentSources;

public abstract class ConfigProvider {
    /**
     * Resolved through the locator against App.INSTANCE on every call, so no instance is held
     * here.
     */
    public static final ContentSources getContentSources() {
        return ((TrialViewModelProvider) ServiceLocator.get(App.INSTANCE, TrialViewModelProvider.class)).getViewModel();
    }
}
