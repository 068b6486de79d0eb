/*
 * Pairs a notice host with a start time; getOrCreate reuses the given session and invokes create
 * only when none exists.
 */
package app.artifact6

data class ArtifactDownloadReadyUiSession(
    val noticeHost: Any,
    val startedAtMs: Long,
) {
    companion object {
        fun getOrCreate(
            current: ArtifactDownloadReadyUiSession?,
            create: () -> ArtifactDownloadReadyUiSession,
        ): ArtifactDownloadReadyUiSession = current ?: create()
    }
}
