package app.data.repository;

/**
 * Entry point for the favourite API that FavoriteSyncUseCase works over (BridgeProvider reads it
 * from the app component).
 */
public interface FavoriteApiSource {
    RemoteDataSource getFavoriteApi();
}
