/*
 * Wraps a callback so that only the first tryInvoke runs it, even across threads; later calls
 * return false.
 */
package app.analytics.sls

import java.util.concurrent.atomic.AtomicBoolean

class InputCallbacks<T>(private val callback: (T) -> Unit) {
    private val called = AtomicBoolean(false)

    fun tryInvoke(value: T): Boolean {
        if (!called.compareAndSet(false, true)) return false
        callback.invoke(value)
        return true
    }
}
