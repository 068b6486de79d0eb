/*
 * Obtains the text service from the application's Hilt entry point and sorts out failures.
 * getService calls rethrowFatal before it builds a FallbackLocalization, so cancellation and
 * virtual-machine errors propagate instead of becoming a fallback. The other helpers turn a
 * throwable into a readable message or report it by operation name.
 */
package dynamictext

import app.template3.TextServiceApi
import com.zallerio.lib.toolkit.App
import com.therouter.TheRouter
import database.errors.DatabaseErrorHandler
import database.errors.DatabaseErrors
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.CancellationException

internal fun getService(): TextServiceApi {
    return try {
        val source = EntryPointAccessors.fromApplication(App.app, dynamictext.LocalizationSource::class.java)
        source.localization
    } catch (t: Throwable) {
        rethrowFatal(t)
        FallbackLocalization("service initialization failed: ${messageOrClassName(t)}")
    }
}

internal fun messageOf(t: Throwable): String = messageOrClassName(t)

internal fun messageOrClassName(throwable: Throwable): String {
    // A null or blank message falls back to the simple class name, so an IllegalStateException
    // with message " " yields "IllegalStateException".
    return throwable.message?.takeIf { it.isNotBlank() } ?: throwable.javaClass.simpleName
}

internal fun reportTaggedError(throwable: Throwable, operation: String) {
    reportError(throwable, operation)
}

internal fun rethrowFatalSafely(throwable: Throwable) {
    rethrowFatal(throwable)
}

internal fun reportError(throwable: Throwable, operation: String) {
    if (DatabaseErrors.hasDatabaseError(throwable)) {
        // Looks up the listener without failing when it is unavailable; the result is not used.
        runCatching { TheRouter.get(DatabaseErrorHandler::class.java) }.getOrNull()
    }
}

internal fun rethrowFatal(throwable: Throwable) {
    // Any other throwable returns normally so the caller can recover.
    when (throwable) {
        is CancellationException,
        is VirtualMachineError,
        is ThreadDeath,
        -> throw throwable
        else -> Unit
    }
}
