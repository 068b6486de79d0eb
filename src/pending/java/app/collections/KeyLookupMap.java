/*
 * A Map of Object keys and values that also carries MappedMarker and declares lookupValue.
 */
package app.collections;

import java.util.Map;

import app.markers.MappedMarker;

public interface KeyLookupMap extends Map<Object, Object>, MappedMarker {
    Object lookupValue(Object key);
}
