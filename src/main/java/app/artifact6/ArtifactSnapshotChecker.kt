/*
 * Decides whether a finalized artifact snapshot has enough to render: a user artifact id, any
 * non-blank file or version id, or a usable URL.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import java.util.Locale

object ArtifactSnapshotChecker {
    fun shouldRenderSnapshot(snapshot: ArtifactRuntimeSnapshot): Boolean {
        if (!snapshot.finalized) return false
        if (isUserArtifactId(snapshot.ref.artifactId)) return true
        if (listOf(
                snapshot.ref.fileId,
                snapshot.ref.versionId,
                snapshot.ref.editFileId,
                snapshot.versionId
            ).any { it.isNotBlank() }
        ) {
            return true
        }
        // Page URLs count as placeholders, so a file or preview URL that equals one of them after
        // trimming does not make the snapshot renderable.
        val placeholderUrls = snapshot.pageUrls.map(String::trim).filter(String::isNotBlank).toSet()
        return listOf(
            snapshot.fileUrl,
            snapshot.previewUrl,
            snapshot.pdfUrl,
            snapshot.downloadUrl,
            snapshot.zipUrl
        ).any { isUrlRenderable(it, placeholderUrls) }
    }

    /**
     * Ids with the agent or "artifact:" prefixes are not user ids, checked after trim and
     * lowercase; e.g. "AGT_12" gives false and "doc42" gives true.
     */
    fun isUserArtifactId(artifactId: String): Boolean {
        val normalized = artifactId.trim().lowercase(Locale.US)
        if (normalized.isBlank()) return false
        return !normalized.startsWith("agt_") &&
            !normalized.startsWith("agt-") &&
            !normalized.startsWith("agent-") &&
            !normalized.startsWith("artifact:")
    }

    fun isUrlRenderable(rawUrl: String, placeholderUrls: Set<String>): Boolean {
        val normalized = rawUrl.trim()
        if (normalized.isBlank()) return false
        if (normalized.startsWith("data:text/html", ignoreCase = true)) return false
        return normalized !in placeholderUrls
    }
}
