package app.lookup.provider;

/**
 * Maps a string key to a ProvidedValue.
 */
public interface LookupProvider {
    ProvidedValue provideValue(String key);
}
