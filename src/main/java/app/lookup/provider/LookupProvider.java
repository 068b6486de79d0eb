package app.lookup.provider;

/**
 * Maps a string key to a provided value.
 */
public interface LookupProvider<T> {
    T provide(String key);
}
