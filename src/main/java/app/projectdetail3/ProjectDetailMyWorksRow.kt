/*
 * Models one My Works entry with defaults, so absent fields become empty strings, empty lists or
 * nulls. It also derives a name and an optional display title through joinNonBlank.
 */
package app.projectdetail3

import com.cybetor.core.models.artifact.ArtifactPodcastInfo

data class ProjectDetailMyWorksRow(
    val id: String = "",
    val sessionId: String = "",
    val artifactId: String = "",
    val websiteId: String? = null,
    val version: Int? = null,
    val questionId: String = "",
    val requestId: String = "",
    val status: Int? = null,
    val fileType: String = "",
    val kind: String = "",
    val viewType: String = "",
    val name: String = "",
    val title: String = "",
    val fileUrl: List<ProjectFileUrl> = emptyList(),
    val previewUrl: String = "",
    val zipUrl: String = "",
    val pdfUrl: String = "",
    val mimeType: String = "",
    val businessType: String = "",
    val softInterceptHit: Boolean? = null,
    val createdAt: Long? = null,
    val podcastInfo: ArtifactPodcastInfo? = null,
    val isFavorite: Boolean? = null,
) {
    /**
     * Returns the trimmed artifactId, else the trimmed id, else an empty string.
     */
    fun resolveName(): String {
        return joinNonBlank(artifactId, id)
    }

    /**
     * Without the skill tag the title is the trimmed id, then the trimmed artifactId. With the
     * tag, the resolved name comes first. If every candidate is blank, the result is null instead
     * of an empty string.
     */
    fun displayTitleOrNull(): String? {
        val artifactName = resolveName()
        // The resolved name is only a candidate for rows carrying the skill tag.
        val resolvedTitle = joinNonBlank(
            artifactName.takeIf { hasSkillTag() },
            id,
            artifactId,
        )
        return resolvedTitle.takeIf { it.isNotBlank() }
    }
}

/** The first non-blank value, trimmed, or an empty string. */
internal fun joinNonBlank(vararg values: String?): String =
    values.firstOrNull { !it.isNullOrBlank() }?.trim().orEmpty()
