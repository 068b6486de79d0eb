/*
 * Holds an optional map from dependency key to event property. Lookups return null while the map
 * is unset or when the key is absent.
 */
package analytics2;

import java.util.concurrent.ConcurrentHashMap;

import dependency.DependencyKey;

public class DependencyRegistry {

    public ConcurrentHashMap<DependencyKey, EventProperty> valueMap;

    public EventProperty getByKey(DependencyKey key) {
        if (valueMap == null) {
            return null;
        }
        return valueMap.get(key);
    }

}
