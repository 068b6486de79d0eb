package app.shared;

import com.zallerio.lib.toolkit.App;

import app.evvaren.config.SessionSource;


public abstract class AppServiceLocator {
    public static final SessionSource resolve() {
        // The cast fails with ClassCastException unless the lookup yields a ConfProvider.
        return dagger.hilt.EntryPoints.get(App.app, EvvaRenConfProvider.class).getConfService();
    }
}
