package app.shared;

import com.zallerio.lib.toolkit.App;

import app.evvaren.config.SessionSource;

import wv.a_2;

public abstract class AppServiceLocator {
    public static final SessionSource resolve() {
        // The cast fails with ClassCastException unless the lookup yields a ConfProvider.
        return ((EvvaRenConfProvider) a_2.a(App.INSTANCE_2, EvvaRenConfProvider.class)).getConfService();
    }
}
