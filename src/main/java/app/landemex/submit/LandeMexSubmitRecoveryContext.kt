package app.landemex.submit

import app.chat.source.ProjectDetailSourceAttachment

/**
 * Same attachments, goalMode and extra fields as LandeMexSubmitPreflightInput, with the same
 * defaults.
 */
data class LandeMexSubmitRecoveryContext(
    val sourceAttachments: List<ProjectDetailSourceAttachment> = emptyList(),
    val goalMode: Boolean? = null,
    val extra: Map<String, Any?> = emptyMap()
)
