package app.update2;

import com.zallerio.lib.toolkit.App;

import host.UpdateHost;

import locator.ServiceLocator;

public abstract class AppServicesKt {

    /**
     * Resolves UpdateHostProvider from ServiceLocator against the App singleton on every call.
     */
    public static final UpdateHost getSharedRepository() {
        return ((UpdateHostProvider) ServiceLocator.get(App.INSTANCE, UpdateHostProvider.class)).getUpdateHost();
    }
}
