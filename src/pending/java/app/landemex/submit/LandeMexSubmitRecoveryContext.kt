package app.landemex.submit

/**
 * Same attachments, goalMode and extra fields as LandeMexSubmitPreflightInput, with the same
 * defaults.
 */
data class LandeMexSubmitRecoveryContext(
    val sourceAttachments: List<ChatAttachment> = emptyList(),
    val goalMode: Boolean? = null,
    val extra: Map<String, Any?> = emptyMap()
)
