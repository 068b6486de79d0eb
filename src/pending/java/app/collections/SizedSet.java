/*
 * Set base whose final size() returns getSize(); subclasses supply getSize and iterator().
 */
package app.collections;

import java.util.AbstractSet;
import java.util.Set;

import app.markers.CollectionMarker;

public abstract class SizedSet extends AbstractSet<Object> implements Set<Object>, CollectionMarker {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
