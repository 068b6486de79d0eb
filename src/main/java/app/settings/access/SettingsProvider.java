/*
 * Returns the RemoteApi from getAccountRepository on the RepositoryProvider Hilt entry point of
 * App.app, on every call.
 */
package app.settings.access;

import app.remote.RemoteApi;
import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

public abstract class SettingsProvider {
    public static final RemoteApi getSettings() {
        return EntryPoints.get(App.app, RepositoryProvider.class)
                .getAccountRepository();
    }
}
