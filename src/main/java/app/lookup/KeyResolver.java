package app.lookup;

import kotlinx.coroutines.flow.Flow;

/**
 * Gives a key's value as a flow (true while set), and hasValue checks whether a key has a value.
 */
public interface KeyResolver {
    Flow<Boolean> resolveValue(String key);
    boolean hasValue(String key);
}
