/*
 * Wraps each queue operation in a block synchronized on one public lock, so several threads can
 * share the queue.
 */
package queue;

public class SynchronizedUniqueQueue  extends UniqueQueue {
    public final Object lock = new Object();

    @Override
    public Object take() {
        synchronized(this.lock) {
           return super.take();
        }
    }

    @Override
    public void clear() {
        synchronized(this.lock) {
            super.clear();
        }
    }

    @Override
    public boolean contains(Object o) {
        synchronized(this.lock) {
            return super.contains(o);
        }
    }

    @Override
    public boolean addIfAbsent(Object o) {
        synchronized(this.lock) {
            // The parent's contains check and its add both run while the lock is held, so no other
            // thread using this lock can insert a duplicate between them.
            return super.addIfAbsent(o);
        }
    }
}
