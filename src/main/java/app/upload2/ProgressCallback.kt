package app.upload2

/**
 * Told how many bytes of a request body have been written so far, out of total.
 */
fun interface ProgressCallback {
    suspend fun onProgress(sent: Long, total: Long)
}
