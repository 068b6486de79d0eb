package app.analytics.sls

import java.util.concurrent.atomic.AtomicBoolean

/** Passes on only the first result it is given; later ones, from any thread, are dropped. */
class OnceCallback(private val callback: (Result<String>) -> Unit) {
    private val delivered = AtomicBoolean(false)

    fun tryInvoke(result: Result<String>) {
        if (delivered.compareAndSet(false, true)) callback(result)
    }
}
