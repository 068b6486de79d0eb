/*
 * Decides how a project product file should open when it may be a skill. resolveSkillDetail checks
 * the tags from collectKeywords and takes an id from resolveTitle. It then asks the injected
 * detailProvider for the skill and otherwise falls back to a file-list request built by
 * buildSkillArtifact. Helpers pick the first non-blank value from the file and its
 * familyNavigationInfo, and in most lookups the familyNavigationInfo field comes first. Only
 * cancellation escapes from the provider call.
 */
package com.altavik.feature.project.products

import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.skill.SkillDetail
import app.project2.ProductSource
import app.project2.ProjectProductFileUiModel
import app.skill2.SkillFileListOpenRequest
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

class SkillArtifactResolver(
    val detailProvider: suspend (String) -> SkillDetail?
) {
    companion object {
        internal const val TYPE_GEN_SKILL = "gen_skill"
        internal const val TYPE_SKILL = "skill"
        internal const val DEFAULT_NAME = "skill"
    }

    suspend fun resolveSkillDetail(file: ProjectProductFileUiModel): SkillResolution {
        // The order fixes the target. Untagged files give ArtifactTarget and a blank id gives
        // UnsupportedTarget. A thrown lookup gives ErrorTarget and an added skill gives
        // SkillDetailTarget. A downloadable package gives SkillFileListTarget, and anything left
        // gives UnsupportedTarget.
        if (!hasSkillTag(file)) {
            return SkillResolution.ArtifactTarget
        }
        val skillId = resolveTitle(file)
        if (skillId.isBlank()) {
            return SkillResolution.UnsupportedTarget
        }
        val detail = runCatching { detailProvider(skillId) }.getOrElse {
            // Cancellation is rethrown so coroutine cancellation propagates instead of being
            // reported as ErrorTarget.
            if (it is CancellationException) throw it
            return SkillResolution.ErrorTarget
        }
        // A found skill that has a blank id or is not added falls through to the package check
        // below.
        if (detail != null && detail.skillId.isNotBlank() && detail.isAdded) {
            return SkillResolution.SkillDetailTarget(detail)
        }
        buildSkillArtifact(file, skillId)?.let { artifact ->
            return SkillResolution.SkillFileListTarget(artifact)
        }
        return SkillResolution.UnsupportedTarget
    }

    fun resolveTitle(file: ProjectProductFileUiModel): String {
        val info = file.familyNavigationInfo
        // Blank candidates are skipped in this order. The result is trimmed, so a whitespace-only
        // id becomes "" and leads to UnsupportedTarget.
        return firstNonBlank(info?.artifactId, file.artifactId, file.itemId).trim()
    }

    fun buildSkillArtifact(
        file: ProjectProductFileUiModel,
        skillId: String,
    ): SkillFileListOpenRequest? {
        val zipUrl = resolveSkillName(file)
        // No package URL means no file-list request, which makes resolveSkillDetail return
        // UnsupportedTarget.
        if (zipUrl.isBlank()) return null
        val info = file.familyNavigationInfo
        // DEFAULT_NAME ends the chain, so the name is never blank even when every title field is
        // empty.
        val name = firstNonBlank(info?.title, file.title, info?.name, file.fileName, DEFAULT_NAME)
        return SkillFileListOpenRequest(
            skillId = skillId,
            skillFileUrl = zipUrl,
            skillName = name,
            fromChat = false,
            showTryButton = true,
            previewOnly = true,
            artifactOrigin = file.buildOrigin(),
        )
    }

    fun ProjectProductFileUiModel.buildOrigin(): ArtifactOrigin {
        // A session id is taken only for GATEWAY files. For example, a GATEWAY file with a blank
        // info sessionId and projectId "p1" gets "p1"; a non-gateway file gets "".
        val sessionId = if (source == ProductSource.GATEWAY) {
            val info = familyNavigationInfo
            firstNonBlank(info?.sessionId, projectId)
        } else {
            ""
        }
        // projectId wins over sessionId. The result fills both projectId and sessionId of the
        // origin, while conversationId keeps the session id.
        val spaceId = firstNonBlank(projectId, sessionId)
        return ArtifactOrigin(
            isFrom = "project_products",
            projectId = spaceId,
            sessionId = spaceId,
            conversationId = sessionId,
        )
    }

    fun resolveSkillName(file: ProjectProductFileUiModel): String {
        val info = file.familyNavigationInfo
        // An explicit zip URL is preferred. It is trimmed, and if it is blank it becomes null so
        // the URL lists are searched.
        val zipUrl = firstNonBlank(info?.zipUrl, file.zipUrl).trim().ifBlank { null }
        if (zipUrl != null) return zipUrl
        val fileUrls = info?.fileUrls
        if (fileUrls != null) {
            // Takes the first non-blank fileUrls entry whose extension is skill or zip.
            val candidate = fileUrls
                .asSequence()
                .filter { it.isNotBlank() }
                .map { it.trim() }
                .firstOrNull { url -> isSkillExtension(url) }
            if (candidate != null) return candidate
        }
        val candidates = sequenceOf(file.fileUrl, file.downloadUrl)
            .map { it.trim() }
        // When neither fileUrl nor downloadUrl has a package extension, the result is "".
        return candidates.firstOrNull { url -> isSkillExtension(url) }.orEmpty()
    }

    fun hasSkillTag(file: ProjectProductFileUiModel): Boolean {
        val keys = collectKeywords(file)
        // Matching is exact after trimming and lowercasing, so " Gen_Skill " counts but
        // "gen_skill_v2" does not.
        return keys.any { it == TYPE_GEN_SKILL || it == TYPE_SKILL }
    }

    fun collectKeywords(file: ProjectProductFileUiModel): List<String> {
        val info = file.familyNavigationInfo
        return listOfNotNull(
            file.fileType,
            file.outputType,
            info?.fileType,
            info?.kind,
            info?.viewType,
        ).map { it.trim().lowercase(Locale.US) }
    }

    fun isSkillExtension(url: String): Boolean {
        // Query and fragment are stripped first. For example, "a/b.ZIP?v=1#top" gives "zip", and a
        // path with no dot gives "", which is rejected.
        val extension = url.substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('.', "")
            .lowercase(Locale.US)
        return extension == "skill" || extension == "zip"
    }

    fun firstNonBlank(vararg values: String?): String {
        // null, "" and whitespace-only values are skipped, and "" is returned when all are blank.
        return values.firstOrNull { !it.isNullOrBlank() }.orEmpty()
    }
}
