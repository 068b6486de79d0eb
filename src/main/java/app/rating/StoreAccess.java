/*
 * Looks up the ChatOpenRouter through the StoreIntentResolverProvider entry point on App.app on
 * every call, with no caching.
 */
package app.rating;

import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

import apprating.ChatOpenRouter;

public abstract class StoreAccess {
    public static final ChatOpenRouter getStore() {
        return EntryPoints.get(App.app, StoreIntentResolverProvider.class).getResolver();
    }
}
