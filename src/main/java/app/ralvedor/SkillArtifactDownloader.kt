/*
 * Builds a download request for a skill artifact, trimming every string input and replacing blank
 * ones with fallbacks. When no file name is given, buildDownloadRequest calls resolveFileName,
 * which prefers the skill name and otherwise takes the URL's last path segment.
 */
package app.ralvedor

import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef

object SkillArtifactDownloader {
    fun buildDownloadRequest(
        skillId: String,
        skillFileUrl: String,
        skillName: String,
        fileName: String = "",
        origin: ArtifactOrigin = ArtifactOrigin(),
        downloadStatusKey: String = "",
    ): ArtifactDownloadRequest {
        val normalizedSkillId = skillId.trim()
        val normalizedSkillFileUrl = skillFileUrl.trim()
        // The URL passed here is already trimmed, so surrounding spaces never reach the derived
        // segment.
        val normalizedFileName =
            fileName.trim().ifBlank {
                resolveFileName(skillName, normalizedSkillFileUrl)
            }
        val normalizedSkillName = skillName.trim()
        // The trimmed skill id is the artifact id and, unless one is given, the status key; the
        // trimmed skill name is the title.
        return ArtifactDownloadRequest(
            ref =
                ArtifactRef(
                    artifactId = normalizedSkillId,
                    fileName = normalizedFileName,
                    fileType = "gen_skill",
                    fileUrl = normalizedSkillFileUrl,
                    downloadUrl = normalizedSkillFileUrl,
                    title = normalizedSkillName,
                ),
            origin = origin,
            downloadStatusKey = downloadStatusKey.trim().ifBlank { normalizedSkillId },
        )
    }

    fun resolveFileName(
        skillName: String,
        skillFileUrl: String,
    ): String {
        val normalizedSkillName = skillName.trim()
        if (normalizedSkillName.isNotBlank()) {
            // A name already ending in .zip or .skill, in any letter case, is kept; "Demo" becomes
            // "Demo.zip".
            return if (normalizedSkillName.isPackageFile()) {
                normalizedSkillName
            } else {
                "$normalizedSkillName.zip"
            }
        }
        // Without a name, strip the query and take the last path segment: "files/b.skill?v=1"
        // gives "b.skill" with no extension added, and a trailing '/' yields "skill.zip".
        return skillFileUrl
            .substringBefore('?')
            .substringAfterLast('/')
            .takeIf { it.isNotBlank() }
            ?: "skill.zip"
    }

    private fun String.isPackageFile(): Boolean =
        endsWith(".zip", ignoreCase = true) || endsWith(".skill", ignoreCase = true)
}
