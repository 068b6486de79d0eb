/*
 * Turns a tapped My Works row into a DownloadPlan. resolve tries three paths in a fixed order:
 * skill-tagged rows get a direct download request, shared sessions get an artifact open request
 * with quoting disabled, and other rows get hydration params. The result of fetching those params
 * is later turned into a plan by mapDownloadResult. Any path that cannot build its request ends in
 * Failed with the download-failed resource.
 */
package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactDetailHydrationRequest
import app.artifact2.ArtifactResult
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import app.projectdetail3.ArtifactDetailRequestFactory
import app.projectdetail3.MyWorksArtifactMapper
import app.projectdetail3.MyWorksItemMapper
import app.projectdetail3.ProjectDetailMyWorksRow
import app.projectdetail3.RouteSource
import app.projectdetail3.disableQuotePolicy
import app.projectdetail3.downloadKey
import app.projectdetail3.hasSkillTag
import app.projectdetail3.joinNonBlank
import app.projectdetail3.resolveSharedOrigin
import app.common.ids.ResourceIds

/** 负责 My Works 下载入口组装 Artifact open params、下载 facts 和下载 request。 */
internal class DownloadRequestMapper(
    private val openRequestMapper: MyWorksArtifactMapper = MyWorksArtifactMapper(),
    private val familyRequestMapper: ArtifactDetailRequestFactory = ArtifactDetailRequestFactory(),
) {
    /**
     * Returns null whenever the factory gives no open request; otherwise it reuses that request's
     * target, server info and context. The identity key joins the mode name, question id and
     * artifact id with colons and skips blank ids, so mode PROJECT_LIST, id " q1 " and a blank
     * artifact id give "PROJECT_LIST:q1".
     */
    fun buildOpenParams(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
    ): ArtifactDetailHydrationRequest? {
        val familyRequest = familyRequestMapper.createOpenRequest(route, row) ?: return null
        // Ids that are blank after trimming become null, so they are dropped from the key and
        // passed on as null.
        val questionId = row.id.trim().ifBlank { null }
        val artifactId = row.artifactId.trim().ifBlank { null }
        val source = familyRequest.initialServerInfo
        val context = familyRequest.context
        val target = familyRequest.target
        val scopedIdentityKey = listOf(route.source.mode.name, questionId, artifactId).filterNotNull().joinToString(":")
        // Falls back to the row's download key only when the joined key is blank.
        val identityKey = if (scopedIdentityKey.isBlank()) row.downloadKey() else scopedIdentityKey
        return ArtifactDetailHydrationRequest(
            target,
            source,
            context,
            artifactId,
            questionId,
            identityKey,
            "project_detail_myworks_download",
        )
    }

    /**
     * Order matters: the skill tag is checked before the shared-session flag, so a skill row in a
     * shared session still gets a direct download. A skill row whose request cannot be built fails
     * instead of trying the later paths.
     */
    fun resolve(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
        position: Int,
    ): DownloadPlan {
        if (row.hasSkillTag()) {
            val request = buildDownloadRequest(route, row)
            if (request != null) {
                return DownloadPlan.Ready(request)
            }
            return DownloadPlan.Failed(ResourceIds.downloadFailed)
        }
        if (route.source.isSharedSession) {
            val shareIdentity =
                route.resolveSharedOrigin(row)
                    ?: return DownloadPlan.Failed(ResourceIds.downloadFailed)
            val request =
                openRequestMapper.buildArtifactOpenRequest(
                    identity = shareIdentity,
                    row = row,
                    position = position,
                )
            return DownloadPlan.Shared(request.disableQuotePolicy())
        }
        // Reached only for non-skill rows outside shared sessions.
        val openParams =
            buildOpenParams(route, row)
                ?: return DownloadPlan.Failed(ResourceIds.downloadFailed)
        return DownloadPlan.Hydrate(openParams)
    }

    /**
     * Only a Success that carries a download request yields Ready. A Success without one, and
     * every error variant, give Failed. The when has no else branch, so a new ArtifactResult
     * variant must be listed here for this to compile.
     */
    fun mapDownloadResult(result: ArtifactResult): DownloadPlan =
        when (result) {
            is ArtifactResult.Success ->
                result.actionFacts.downloadRequest?.let(DownloadPlan::Ready)
                    ?: DownloadPlan.Failed(ResourceIds.downloadFailed)
            is ArtifactResult.Forbidden,
            ArtifactResult.NotFound,
            is ArtifactResult.NetworkFailure,
            is ArtifactResult.IdentityConflict,
            is ArtifactResult.Unavailable,
            -> DownloadPlan.Failed(ResourceIds.downloadFailed)
        }

    /**
     * Returns null when the resolved name or the skill name is blank after trimming. The trimmed
     * name serves as the artifact, file and version id, and the skill name is sent as the file
     * URL.
     */
    fun buildDownloadRequest(
        route: ProjectDetailMyWorksRoute,
        row: ProjectDetailMyWorksRow,
    ): ArtifactDownloadRequest? {
        val target = row.resolveName().trim()
        val skillName = MyWorksItemMapper.getSkillName(row).trim()
        if (target.isBlank() || skillName.isBlank()) return null
        val baseName = joinNonBlank(row.title, row.name, target)
        var fileName = baseName
        // The case-insensitive check keeps an existing ending: "Plan.SKILL" stays as it is, while
        // "Plan" becomes "Plan.zip".
        if (!fileName.endsWith(".skill", ignoreCase = true) && !fileName.endsWith(".zip", ignoreCase = true)) {
            fileName += ".zip"
        }
        // The resolved project id fills both project slots of the origin, next to the session id
        // and the row's question id.
        val identity = route.identity
        return ArtifactDownloadRequest(
            ref =
                ArtifactRef(
                    artifactId = target,
                    fileId = target,
                    versionId = target,
                    outputType = "Skill",
                    fileName = fileName,
                    serverKind = "gen_skill",
                    fileUrl = skillName,
                    title = baseName,
                ),
            origin =
                ArtifactOrigin(
                    "my_works",
                    identity.resolvedProjectId,
                    identity.resolvedProjectId,
                    identity.sessionId,
                    questionId = row.questionId,
                ),
            downloadStatusKey = row.downloadKey(),
            forceDirectDownload = true,
            analyticsExtra =
                mapOf(
                    "trigger_entry" to "my_works",
                    "click_surface" to "sheet_row",
                ),
        )
    }
}
