package app.di6;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.android.EntryPointAccessors;

/**
 * Looks up a service through the application's entry point.
 */
public abstract class AppComponentHolder {
    /**
     * Despite its name, this returns the DriveAuthService, looking up the entry point again on
     * every call.
     */
    public static final DriveAuthService getChatRepository() {
        return EntryPointAccessors.fromApplication(App.app, AuthServiceProvider.class).getAuthService2();
    }
}
