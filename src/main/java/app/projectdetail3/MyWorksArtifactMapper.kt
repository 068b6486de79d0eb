/*
 * Converts one My Works row and its list position into an ArtifactOpenRequest in legacy entry
 * mode. Ids, title and source kind come from the row's UI model, then the row's own fields, then
 * position-based keys, chosen by joinNonBlank. Website rows skip that fallback and use their
 * trimmed raw ids. The origin is filled from the session identity. Localized soft-intercept texts
 * are added only when the row's intercept flag is true.
 */
package app.projectdetail3

import app.chat.artifact.PreviewType
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import app.project.ProjectDetailSessionIdentity
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactOrigin
import com.cybetor.core.models.artifact.ArtifactRef
import com.zallerio.lib.toolkit.App

/**
 * The row builder is a constructor parameter so another one can be passed in; by default each
 * mapper creates its own.
 */
internal class MyWorksArtifactMapper(
    private val rowTypeResolver: MyWorksItemBuilder = MyWorksItemBuilder(),
) {
    fun buildArtifactOpenRequest(
        identity: ProjectDetailSessionIdentity,
        row: ProjectDetailMyWorksRow,
        position: Int,
    ): ArtifactOpenRequest {
        val ui = rowTypeResolver.toUiModel(row)
        val tagNames = row.collectTagNames()
        val fileType = myWorksFileType(row)
        val isSkill = ui.previewType == PreviewType.SKILL
        val isWebsite = fileType.isWebsite()
        // Website rows use the trimmed artifactId as is, which may be empty. Other rows fall back
        // through the UI id, the row artifactId, the row id and then a position key. For example,
        // with all of them blank at position 3 the result is "myworks-3".
        val artifactId = if (isWebsite) {
            row.artifactId.trim()
        } else {
            joinNonBlank(ui.artifactId, row.artifactId, row.id, "myworks-$position")
        }
        // A null version becomes an empty string so joinNonBlank skips it, and artifactVersion is
        // then empty rather than null.
        val version = row.version?.toString() ?: ""
        val versionId = if (isWebsite) {
            row.id.trim()
        } else {
            // For non-website rows this picks the row id, then the version text, then the
            // artifactId. For example, a blank id with version 2 gives "2". The same value is also
            // used as fileId.
            joinNonBlank(row.id, version, artifactId)
        }
        val sourceType = if (isWebsite) {
            "website"
        } else {
            // The first non-blank of kind, viewType and businessType, or empty if all three are
            // blank.
            joinNonBlank(row.kind, row.viewType, row.businessType)
        }
        val isPresentation = hasPresentationName(fileType, row.businessType, sourceType)
        // A null softInterceptHit counts as false, so the six intercept texts stay empty.
        val softIntercept = buildSoftInterceptText(row.softInterceptHit == true)
        // The group key checks untrimmed artifactId and id with ifBlank. Its position fallback
        // uses "myworks:" while the artifactId fallback uses "myworks-".
        return ArtifactOpenRequest(
            mode = ArtifactEntryMode.Legacy,
            serverInfo = row.toServerInfo(),
            ref = ArtifactRef(
                artifactId = artifactId,
                versionId = versionId,
                fileId = versionId,
                serverKind = sourceType,
                artifactVersion = version,
                websiteId = (row.websiteId ?: "").trim(),
                title = joinNonBlank(ui.title, row.title, row.name, artifactId),
                fileType = fileType,
                mimeType = row.mimeType,
                fileUrl = resolveLinkTarget(row, tagNames, isPresentation, fileType, isSkill),
                previewUrl = row.previewUrl.trim(),
                pdfUrl = row.pdfUrl.trim(),
                fileName = resolvePreviewName(row, isPresentation, isSkill),
                zipUrl = row.zipUrl.trim(),
                isFavorite = row.isFavorite ?: false,
                podcastInfo = row.podcastInfo,
            ),
            origin = ArtifactOrigin(
                isFrom = "project_chatdoc",
                projectId = identity.resolvedProjectId,
                mainProjectId = identity.resolvedProjectId,
                sessionId = identity.sessionId,
                questionId = row.questionId,
            ),
            artifactGroupKey = row.artifactId.ifBlank { row.id }.ifBlank { "myworks:$position" },
            softInterceptHit = row.softInterceptHit == true,
            softInterceptCtaTitle = softIntercept.subscribeTitle,
            softInterceptCtaButton = softIntercept.subscribeButton,
            softInterceptTips = softIntercept.subscribeTips,
            softInterceptTrialTitle = softIntercept.trialTitle,
            softInterceptTrialButton = softIntercept.trialButton,
            softInterceptTrialTips = softIntercept.trialTips,
            pptPageUrls = if (isPresentation) tagNames else emptyList(),
            artifactPageUrls = tagNames,
            downloadStatusKey = row.downloadKey(),
        )
    }

    /**
     * Every field defaults to empty, so the no-argument instance stands for "no intercept texts".
     */
    private data class SoftInterceptText(
        val subscribeTitle: String = "",
        val subscribeButton: String = "",
        val subscribeTips: String = "",
        val trialTitle: String = "",
        val trialButton: String = "",
        val trialTips: String = "",
    )

    /**
     * Returns early when disabled, so string resources are read only for intercepted rows.
     */
    private fun buildSoftInterceptText(enabled: Boolean): SoftInterceptText {
        if (!enabled) return SoftInterceptText()
        /**
         * All six texts are read through the context that AppLocaleManager.wrapContext returns for
         * the application instance.
         */
        val context = AppLocaleManager.wrapContext(App.app)
        return SoftInterceptText(
            subscribeTitle = context.getString(ResourceIds.softInterceptSubscribeTitle),
            subscribeButton = context.getString(ResourceIds.softInterceptSubscribeButton),
            subscribeTips = context.getString(ResourceIds.softInterceptSubscribeTips),
            trialTitle = context.getString(ResourceIds.softInterceptTrialTitle),
            trialButton = context.getString(ResourceIds.softInterceptTrialButton),
            trialTips = context.getString(ResourceIds.softInterceptTrialTips),
        )
    }
}
