package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Result of a download attempt.
 * All types implement [java.io.Serializable].
 */
@Serializable
sealed class ArtifactDownloadResult : java.io.Serializable {

    /** The download was queued under the given task id. */
    @Serializable
    data class Enqueued(val taskId: String) : ArtifactDownloadResult()

    /** File is available on local disk. */
    @Serializable
    data class LocalFile(
        val filePath: String,
        val fileName: String,
    ) : ArtifactDownloadResult()

    /** The download cannot proceed for the given reason. */
    @Serializable
    data class Unavailable(
        val reason: String,
        val errorCode: Int = 0,
        val errorMessage: String = "",
    ) : ArtifactDownloadResult()

    /** The download is deferred for the given reason. */
    @Serializable
    data class Pending(val reason: String) : ArtifactDownloadResult()
}
