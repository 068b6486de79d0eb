package app.collections;

import java.util.AbstractList;
import java.util.List;

import app.markers.CollectionMarker;

public abstract class SizedList extends AbstractList<Object> implements List<Object>, CollectionMarker {
    /**
     * Subclasses supply getSize and removeAt. size() is final and always returns getSize().
     */
    public abstract int getSize();

    public abstract Object removeAt(int index);

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

    @Override
    public final int size() {
        return getSize();
    }
}
