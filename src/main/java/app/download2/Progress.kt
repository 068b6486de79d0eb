package app.download2

/** Bytes downloaded so far and the total expected, as shown for a download task. */
data class Progress(
    val downloaded: Long,
    val total: Long,
)
