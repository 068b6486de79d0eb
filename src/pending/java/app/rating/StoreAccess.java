package app.rating;

import com.zallerio.lib.toolkit.App;

import apprating.ChatOpenRouter;

public abstract class StoreAccess {
    /**
     * Resolved anew on each call, and nothing is cached here.
     */
    public static final ChatOpenRouter getStore() {
        return ((StoreIntentResolverProvider) wv.a_2.a(App.INSTANCE, StoreIntentResolverProvider.class)).getResolver();
    }
}
