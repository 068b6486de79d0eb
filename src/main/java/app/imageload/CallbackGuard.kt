package app.imageload

import app.landemex.LogRegistry

/**
 * Runs a caller's image-load callback so that an exception thrown by it is logged under label
 * instead of reaching Glide.
 */
object CallbackGuard {
    fun logCallbackFailure(label: String, block: (() -> Unit)?) {
        try {
            block?.invoke()
        } catch (t: Throwable) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("CallbackGuard", "$label callback failed", t)
                }
            }
        }
    }
}
