package app.analytics.sls

import java.util.concurrent.atomic.AtomicBoolean

internal class MsaSolarStarter<T>(
    private val startMsa: ((Result<T>) -> Unit) -> Unit,
    private val startSolar: (Result<T>) -> Unit
) {
    private val started = AtomicBoolean(false)
    private val finished = AtomicBoolean(false)

    // Starts MSA once; Solar is started once with the first MSA result or start failure.
    fun start() {
        // Only the first call runs; later calls return even while MSA is still starting.
        if (!started.compareAndSet(false, true)) return
        try {
            startMsa(::onMsaResult)
        } catch (e: Throwable) {
            // A synchronous throw counts as the MSA result, so Solar still starts.
            onMsaResult(Result.failure(e))
        }
    }

    private fun onMsaResult(result: Result<T>) {
        // Ignores repeat callbacks, including a callback followed by a throw from startMsa.
        if (!finished.compareAndSet(false, true)) return
        startSolar(result)
    }
}
