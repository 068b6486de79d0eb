package app.rating;

import com.zallerio.lib.toolkit.App;

import apprating.RatingPromptRepository;

public abstract class SettingsAccess {
    /**
     * Looked up on each call; the cast throws if the lookup yields another type.
     */
    public static final RatingPromptRepository getSettingsStore() {
        return ((RatingPromptRepositoryProvider) wv.a_2.a(App.INSTANCE, RatingPromptRepositoryProvider.class)).getRepository();
    }
}
