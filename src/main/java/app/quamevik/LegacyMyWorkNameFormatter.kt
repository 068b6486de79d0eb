/*
 * Builds a display name from the first usable of the file's ids, an artifact id with version
 * suffix, the file url and finally the literal "unknown", so the result is never empty.
 */
package app.quamevik

import com.altavik.feature.project_detail.common.myworks.legacy.LegacyMyWorkFile

object LegacyMyWorkNameFormatter {
    fun buildDisplayName(file: LegacyMyWorkFile): String {
        return firstNonBlank(
            file.id,
            file.fileId,
            versionSuffix(file.artifactId, file.artifactVersion),
            file.artifactId,
            file.fileUrl,
            "unknown",
        )
    }

    fun versionSuffix(artifactId: String?, artifactVersion: Int?): String {
        // Example: artifactId " abc " and version 4 give "abc_4". If either is missing it returns
        // "", and the chain moves on to the next value.
        if (artifactId.isNullOrBlank() || artifactVersion == null) return ""
        return "${artifactId.trim()}_$artifactVersion"
    }

    fun firstNonBlank(vararg values: String?): String {
        return values.firstNotNullOfOrNull { value ->
            value?.takeIf { it.isNotBlank() }?.trim()
        } ?: ""
    }
}
