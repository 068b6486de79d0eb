package app.service;

import app.session.SessionProvider;

import com.zallerio.lib.toolkit.App;

public abstract class ServiceLocator {
    /**
     * Resolved anew on each call; the cast throws if the lookup yields another type.
     */
    public static final SessionProvider getService() {
        return dagger.hilt.EntryPoints.get(App.app, SettingsProvider.class).getRecognizerFactory();
    }
}
