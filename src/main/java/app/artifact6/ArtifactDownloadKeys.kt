/*
 * Builds download status keys: the first non-blank candidate, trimmed, wins in a fixed priority
 * order, and a joined id counts only when both of its parts are present.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactDownloadRequest

/**
 * 下载状态 key 工具。
 *
 * - isExecKey: 是否以 "artifact_exec:" 开头
 * - statusKey 构建：downloadStatusKey > artifactId_version > artifactId_versionId > artifactId > fileId > outputId
 * - joinIds: 两部分都非空白时 "a_b"，否则 ""
 */
object ArtifactDownloadKeys {

    fun firstNonBlank(vararg candidates: String?): String {
        return candidates.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
    }

    /**
     * Returns an empty string when either part is blank, so buildStatusKey skips to its next
     * candidate. For example, ("a1", " ") gives "" and (" a1", "v2 ") gives "a1_v2".
     */
    fun joinIds(artifactId: String, versionId: String): String {
        return if (artifactId.isNotBlank() && versionId.isNotBlank()) {
            "${artifactId.trim()}_${versionId.trim()}"
        } else {
            ""
        }
    }

    fun buildStatusKey(request: ArtifactDownloadRequest): String {
        return firstNonBlank(
            request.downloadStatusKey,
            joinIds(request.ref.artifactId, request.ref.artifactVersion),
            joinIds(request.ref.artifactId, request.ref.versionId),
            request.ref.artifactId,
            request.ref.fileId,
            request.ref.outputId,
        )
    }

    fun isExecKey(key: String): Boolean = key.startsWith("artifact_exec:")
}
