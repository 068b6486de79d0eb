package app.storage

import rb.a_2

/**
 * Forwards every call to [delegate], ignoring sync failures.
 */
class ForwardingSink(
    val delegate: a_2,
) : a_2 {
    /**
     * Passed through unchanged, so any exception from the delegate reaches the caller.
     */
    override fun write(b: ByteArray, off: Int, len: Int) {
        delegate.write(b, off, len)
    }

    override fun a(size: Long) {
        delegate.a(size)
    }

    override fun c(size: Long) {
        delegate.c(size)
    }

    override fun b() {
        // Only this call is wrapped, so a SyncFailedException from delegate.b() is swallowed here.
        SyncRunner.run { delegate.b() }
    }

    override fun close() {
        delegate.close()
    }
}
