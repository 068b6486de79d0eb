package app.service;

import app.session.SessionProvider;

import com.zallerio.lib.toolkit.App;

public abstract class ServiceLocator {
    /**
     * Resolved anew on each call; EntryPoints.get throws if the component is not a
     * SettingsProvider.
     */
    public static final SessionProvider getService() {
        return dagger.hilt.EntryPoints.get(App.app, SettingsProvider.class).getRecognizerFactory();
    }
}
