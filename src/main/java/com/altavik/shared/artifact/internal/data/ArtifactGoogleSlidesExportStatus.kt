/*
 * Export status reply in which absent keys decode to empty strings, so a partial reply still
 * parses.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class ArtifactGoogleSlidesExportStatus(
    @SerialName("task_status") val taskStatus: String = "",
    val url: String = "",
) {
    /**
     * The match ignores case, so "SUCCESS" counts; an empty status is neither a success nor a
     * failure.
     */
    val isSuccess: Boolean
        get() = taskStatus.equals("success", ignoreCase = true)

    val isFailed: Boolean
        get() = taskStatus.equals("fail", ignoreCase = true)
}
