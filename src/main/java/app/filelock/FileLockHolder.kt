/*
 * Holds an exclusive OS lock on a companion ".lck" file through a FileChannel. acquire blocks
 * until the lock is held and does nothing while a channel is open; release closes the channel,
 * which frees the lock.
 */
package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.nio.channels.FileChannel

internal class FileLockHolder(filename: String) {

    private var channel: FileChannel? = null

    internal val path: String = "$filename.lck"

    fun acquire() {
        if (channel == null) {
            try {
                val file = File(path)
                file.parentFile?.mkdirs()
                channel = FileOutputStream(file).channel
                channel?.lock()
            } catch (err: Throwable) {
                // The half-opened channel is closed and cleared so that a later acquire starts
                // over.
                channel?.close()
                channel = null
                throw IllegalStateException("Unable to lock file: '$path'.", err)
            }
        }
    }

    fun release() {
        channel?.let {
            try {
                it.close()
            } finally {
                channel = null
            }
        }
    }

}
