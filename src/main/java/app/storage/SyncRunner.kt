package app.storage

import java.io.SyncFailedException

object SyncRunner {
    @Suppress("TooGenericExceptionCaught", "CatchMayIgnoreException")
    fun run(block: () -> Unit) {
        // Only SyncFailedException is caught; any other exception from the block still propagates.
        try {
            block()
        } catch (_: SyncFailedException) {
            // ignore sync failures caused by I/O errors
        }
    }
}
