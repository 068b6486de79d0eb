package image.progressive

import android.os.SystemClock
import com.bumptech.glide.load.DataSource

/** Where a loaded image came from, as the progressive image logs and keeps it. */
enum class ImageSource {
    MEMORY,
    DISK,
    NETWORK,
    LOCAL,
}

fun DataSource.imageSourceOf(): ImageSource = when (this) {
    DataSource.MEMORY_CACHE -> ImageSource.MEMORY
    DataSource.DATA_DISK_CACHE, DataSource.RESOURCE_DISK_CACHE -> ImageSource.DISK
    DataSource.REMOTE -> ImageSource.NETWORK
    DataSource.LOCAL -> ImageSource.LOCAL
}

/** Milliseconds since startMs (an elapsedRealtime value), or null when no start was recorded (0). */
fun elapsedMsOrNull(startMs: Long): Long? =
    if (startMs <= 0L) null else SystemClock.elapsedRealtime() - startMs
