/*
 * Builds the property map for an artifact page analytics event from optional identifiers plus a
 * page-state context. screenName picks a screen label from source, and toQueryParams puts each
 * usable field under its event key, then merges in pageState.buildProperties().
 */
package artifact.family

import app.artifact6.ArtifactDownloadKeys

/**
 * 页面事件的参数口径。
 *
 * 仅负责事件参数建模与 properties 产出，不负责事件触发与页面接线。
 */
data class ArtifactFamilyPageAnalyticsSpec(
    val source: String?,
    val projectId: String?,
    val sessionId: String?,
    val questionId: String?,
    val requestId: String?,
    val officeId: String?,
    val artifactId: String?,
    val fileId: String?,
    val outputId: String?,
    val versionId: String?,
    val numericVersion: Int?,
    val fileType: String?,
    val downloadStatusKey: String?,
    val pageState: ArtifactFamilyAnalyticsContext
) {
    /**
     * A null or unrecognized source falls back to "chat_card"; for example, "my_works" gives
     * "project_popup".
     */
    val screenName: String
        get() = if (source == "project_products") {
            "artifact_page"
        } else if (source == "my_works") {
            "project_popup"
        } else {
            "chat_card"
        }

    /**
     * Fields where normalizeText returns null are left out. The pageState properties are added
     * last, so they replace any key with the same name.
     */
    fun toQueryParams(): Map<String, Any> {
        return buildMap {
            normalizeText(source)?.let { put("is_from", it) }
            normalizeText(projectId)?.let { put("project_id", it) }
            normalizeText(sessionId)?.let { put("session_id", it) }
            normalizeText(questionId)?.let { put("question_id", it) }
            normalizeText(requestId)?.let { put("request_id", it) }
            normalizeText(officeId)?.let { put("office_id", it) }
            normalizeText(artifactId)?.let { put("artifact_id", it) }
            normalizeText(fileId)?.let { put("file_id", it) }
            normalizeText(outputId)?.let { put("output_id", it) }
            normalizeText(versionId)?.let { put("version_id", it) }
            // Zero or negative versions are dropped; for example, 0 adds nothing and 3 adds
            // artifact_version=3.
            numericVersion?.takeIf { it > 0 }?.let { put("artifact_version", it) }
            normalizeText(fileType)?.let { put("file_type", it) }
            // Keys that ArtifactDownloadKeys.isExecKey accepts are not reported.
            normalizeText(downloadStatusKey)
                ?.takeIf { !ArtifactDownloadKeys.isExecKey(it) }
                ?.let { put("download_status_key", it) }
            putAll(pageState.buildProperties())
        }
    }
}
