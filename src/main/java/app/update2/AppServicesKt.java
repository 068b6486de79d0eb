/*
 * Looks up the UpdateLifecycle through the Hilt entry point on App.app, doing a fresh lookup on
 * every call.
 */
package app.update2;

import com.zallerio.lib.toolkit.App;

import app.updateapi.UpdateLifecycle;

import dagger.hilt.EntryPoints;

public abstract class AppServicesKt {

    public static final UpdateLifecycle getSharedRepository() {
        return EntryPoints.get(App.app, UpdateHostProvider.class).getUpdateHost();
    }
}
