package app.rating;

import com.zallerio.lib.toolkit.App;
import dagger.hilt.EntryPoints;

import apprating.AppRatingRepository;

public abstract class SettingsAccess {
    /**
     * Looked up on each call; EntryPoints.get throws if the component is not a
     * RatingPromptRepositoryProvider.
     */
    public static final AppRatingRepository getSettingsStore() {
        return EntryPoints.get(App.app, RatingPromptRepositoryProvider.class).getRepository();
    }
}
