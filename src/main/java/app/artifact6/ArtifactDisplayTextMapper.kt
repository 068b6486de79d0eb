/*
 * Builds display text from server info, letting title and file name stand in for each other when
 * one of them is blank.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactServerInfo

internal object ArtifactDisplayTextMapper {
    /**
     * Returns the first non-blank value, trimmed, or an empty string when all values are null or
     * blank.
     */
    fun firstNonBlank(vararg values: String?): String {
        return values.firstOrNull { !it.isNullOrBlank() }.orEmpty().trim()
    }

    fun toDisplayText(info: ArtifactServerInfo): ArtifactDisplayText {
        return ArtifactDisplayText(
            title = firstNonBlank(info.title, info.fileName),
            fileName = firstNonBlank(info.fileName, info.title),
        )
    }
}
