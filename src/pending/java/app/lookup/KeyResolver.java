package app.lookup;

import lookupdata.LookupResult;

/**
 * Looks up a LookupResult by string key, and hasValue checks whether a key has a value.
 */
public interface KeyResolver {
    LookupResult resolveValue(String key);
    boolean hasValue(String key);
}
