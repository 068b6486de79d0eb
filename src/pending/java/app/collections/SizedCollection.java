/*
 * Collection base whose final size() forwards to abstract getSize(); subclasses supply getSize and
 * iterator(), and AbstractCollection supplies the rest.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.Collection;

import app.markers.CollectionMarker;

public abstract class SizedCollection extends AbstractCollection<Object> implements Collection<Object>, CollectionMarker {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
