package app.imageload

import app.landemex.LogRegistry

fun logCallbackFailure(callbackName: String, block: () -> Unit) {
    // Failures are swallowed and logged only when logging is enabled or forced.
    runCatching(block).onFailure { throwable ->
        if (!LogRegistry.isLoggingEnabled() && !LogRegistry.forceLogging) return
        val loggers = LogRegistry.loggers()
        if (loggers.isEmpty()) return
        val message = "event=glide_callback_failed callback=$callbackName"
        loggers.forEach { it.w("GlideCallback", message, throwable) }
    }
}
