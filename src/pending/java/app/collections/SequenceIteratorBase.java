package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.markers.MappedMarker;

/**
 * Base state machine for custom (lazy) iterators.
 *
 * computeNext() must be implemented by subclasses. If the next item is ready,
 * it must be passed to setNext(). Otherwise, setDone() must be called.
 */
public abstract class SequenceIteratorBase implements Iterator<Object>, MappedMarker {
    // 0: not computed, 1: value ready, 2: done, 3: computing / failed
    public int state = 0;
    public Object value;

    @Override
    public boolean hasNext() {
        switch (state) {
            case 0:
                return tryToComputeNext();
            case 1:
                return true;
            case 2:
                return false;
            default:
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
        }
    }

    @Override
    public Object next() {
        if (state == 1) {
            // Reset to 0 so the following hasNext or next computes a fresh value.
            state = 0;
            return value;
        }
        // A value already computed by hasNext is returned as is. Otherwise it computes now, and
        // throws when done or when no value is produced.
        if (state == 2 || !tryToComputeNext()) {
            throw new NoSuchElementException();
        }
        state = 0;
        return value;
    }

    public final void setDone() {
        state = 2;
    }

    public final void setNext(Object value) {
        this.value = value;
        state = 1;
    }

    public final boolean tryToComputeNext() {
        // If computeNext calls neither setNext nor setDone, the state stays 3 and any later
        // hasNext throws.
        state = 3;
        computeNext();
        return state == 1;
    }

    public abstract void computeNext();

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
