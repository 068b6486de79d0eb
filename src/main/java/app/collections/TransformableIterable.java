/*
 * Declares an iterator factory and a single-item transform, not linked here.
 */
package app.collections;

import java.util.Iterator;

public interface TransformableIterable {
    Iterator createIterator();
    Object transform(Object item);
}
