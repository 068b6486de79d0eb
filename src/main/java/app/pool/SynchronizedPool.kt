/*
 * Runs acquire and release under one lock per instance, so the duplicate check and the insert
 * inside release happen as one atomic step.
 */
package app.pool

/** A synchronized variant of [BoundedPool] */
open class SynchronizedPool<T : Any>(maxPoolSize: Int) : BoundedPool<T>(maxPoolSize) {
    private val lock = Any()

    override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: T): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
