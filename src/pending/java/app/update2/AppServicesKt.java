package app.update2;

import com.zallerio.lib.toolkit.App;

import host.UpdateHost;

import dagger.hilt.EntryPoints;

public abstract class AppServicesKt {

    /**
     * Resolves UpdateHostProvider from ServiceLocator against the App singleton on every call.
     */
    public static final UpdateHost getSharedRepository() {
        return ((UpdateHostProvider) EntryPoints.get(App.app, UpdateHostProvider.class)).getUpdateHost();
    }
}
