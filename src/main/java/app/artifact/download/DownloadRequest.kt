/*
 * Describes one download as immutable data; only url, savedDir and fileName must be given, and
 * every other field defaults to null, an empty map or false.
 */
package app.artifact.download

data class DownloadRequest(
    val url: String,
    val savedDir: String,
    val fileName: String,
    val fallbackSavedDir: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val supportRepeatDownload: Boolean = false,
    val expectedMd5: String? = null,
    val expectedBytes: Long? = null,
    val bizTag: String? = null,
    val notificationTitle: String? = null
)
