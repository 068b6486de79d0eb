package app.data.repository;

import app.favorite.FavoriteService;
import com.zallerio.lib.toolkit.App;

public abstract class RepositoryProvider {
    /**
     * Builds a new FavoriteRepository on every call; no instance is shared.
     */
    public static final FavoriteService getRepository() {
        return new FavoriteRepository(((FavoriteApiSource) xv.b_2.a(App.INSTANCE, FavoriteApiSource.class)).getFavoriteApi());
    }
}
