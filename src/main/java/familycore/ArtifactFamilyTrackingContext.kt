package familycore

/** The ids every family page event carries; null where unknown. */
data class ArtifactFamilyTrackingContext(
    val entrySource: String?,
    val projectId: String?,
    val sessionId: String?,
    val questionId: String?,
    val requestId: String?,
    val officeId: String?,
    val artifactId: String?,
    val fileId: String?,
    val outputId: String?,
    val resourceId: String?,
    val version: Int?,
    val fileType: String?,
    val downloadStatusKey: String?,
    val downloadContext: ArtifactFamilyDownloadContext,
) {
    fun toParams(): Map<String, Any?> =
        mapOf(
            "entry_source" to entrySource,
            "project_id" to projectId,
            "session_id" to sessionId,
            "question_id" to questionId,
            "request_id" to requestId,
            "office_id" to officeId,
            "artifact_id" to artifactId,
            "file_id" to fileId,
            "output_id" to outputId,
            "resource_id" to resourceId,
            "version" to version,
            "file_type" to fileType,
            "family" to downloadContext.family.name.lowercase(),
        ).filterValues { it != null && it != "" }
}
