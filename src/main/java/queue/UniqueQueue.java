/*
 * First-in, first-out queue backed by a linked list that rejects duplicates, compared by equals;
 * items leave through take in the order they were added.
 */
package queue;

import java.util.LinkedList;

public abstract class UniqueQueue {
    public final LinkedList items = new LinkedList();

    public Object take() {
        // Returns null when the queue is empty.
        return this.items.poll();
    }

    public void clear() {
        this.items.clear();
    }

    public boolean contains(Object o) {
        return this.items.contains(o);
    }

    public boolean addIfAbsent(Object o) {
        if (contains(o)) {
            return false;
        }
        return this.items.add(o);
    }
}
