package app.service;

import app.session.SessionProvider;

import com.zallerio.lib.toolkit.App;

public abstract class ServiceLocator {
    /**
     * Resolved anew on each call; the cast throws if the lookup yields another type.
     */
    public static final SessionProvider getService() {
        return ((SettingsProvider) wv.a_2.a(App.INSTANCE, SettingsProvider.class)).getRecognizerFactory();
    }
}
