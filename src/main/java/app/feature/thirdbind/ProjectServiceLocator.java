/*
 * Resolves the PermissionRequester by calling load() on the ThirdBindSource Hilt entry point of
 * App.app.
 */
package app.feature.thirdbind;

import com.zallerio.lib.toolkit.App;

import app.account.PermissionRequester;
import dagger.hilt.EntryPoints;

public abstract class ProjectServiceLocator {
    public static final PermissionRequester getPermissionRequester() {
        return EntryPoints.get(App.app, ThirdBindSource.class).load();
    }
}
