/*
 * Builds a fresh FavoriteRepository on every call around the favorite API from the
 * FavoriteApiSource Hilt entry point, returned as an ArtifactFavoriteService.
 */
package app.data.repository;

import favorite.ArtifactFavoriteService;
import com.zallerio.lib.toolkit.App;

public abstract class RepositoryProvider {
    public static final ArtifactFavoriteService getRepository() {
        return new FavoriteRepository(dagger.hilt.EntryPoints.get(App.app, FavoriteApiSource.class).getFavoriteApi());
    }
}
