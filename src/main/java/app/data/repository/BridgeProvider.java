/*
 * Builds a new FavoriteSyncUseCase on each call, wrapping the favorite API taken from the
 * FavoriteApiSource Hilt entry point.
 */
package app.data.repository;

import app.navigation.ProjectDetailFetcher;
import com.zallerio.lib.toolkit.App;

public abstract class BridgeProvider {
    public static final ProjectDetailFetcher getBridge() {
        return new FavoriteSyncUseCase(dagger.hilt.EntryPoints.get(App.app, FavoriteApiSource.class).getFavoriteApi());
    }
}
