package app.storage

import com.liulishuo.okdownload.core.file.DownloadOutputStream

/**
 * Forwards every call to [delegate], ignoring sync failures.
 */
class ForwardingSink(
    val delegate: DownloadOutputStream,
) : DownloadOutputStream {
    /**
     * Passed through unchanged, so any exception from the delegate reaches the caller.
     */
    override fun write(b: ByteArray, off: Int, len: Int) {
        delegate.write(b, off, len)
    }

    override fun seek(offset: Long) {
        delegate.seek(offset)
    }

    override fun setLength(newLength: Long) {
        delegate.setLength(newLength)
    }

    override fun flushAndSync() {
        // Only this call is wrapped, so a SyncFailedException from delegate.flushAndSync() is
        // swallowed here.
        SyncRunner.run { delegate.flushAndSync() }
    }

    override fun close() {
        delegate.close()
    }
}
