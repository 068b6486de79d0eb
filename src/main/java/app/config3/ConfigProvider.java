/*
 * Looks up ContentSources through the TrialViewModelProvider Hilt entry point on App.app, going
 * through EntryPoints.get each call.
 */
package app.config3;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;
import app.membership.ContentSources;

public abstract class ConfigProvider {
    public static final ContentSources getContentSources() {
        return EntryPoints.get(App.app, TrialViewModelProvider.class).getViewModel();
    }
}
