package app.shared;

import com.zallerio.lib.toolkit.App;

import app.evvaren.config.SessionSource;


public abstract class AppServiceLocator {
    public static final SessionSource resolve() {
        // EntryPoints.get fails with ClassCastException unless the component is an
        // EvvaRenConfProvider.
        return dagger.hilt.EntryPoints.get(App.app, EvvaRenConfProvider.class).getConfService();
    }
}
