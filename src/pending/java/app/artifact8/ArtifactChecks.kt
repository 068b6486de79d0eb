package app.artifact8

import app.chat.artifact.ActionType
import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.artifact.OutlineParser
import chat.pptoutline.OutlineSectionMapper

/**
 * Outlines must be finalized and offer View. After that, parsed sections, a page URL or an id is
 * enough.
 */
fun ChatV2ArtifactRenderModel.isOutlineViewable(): Boolean =
    strategyType == ArtifactKind.Outline &&
        phase == ArtifactStatus.Finalized &&
        actions.contains(ActionType.View) &&
        (hasSourceLinks(this) || hasPageUrl(this) || hasIdentity(this))

/**
 * Non-outline kinds may be viewed while streaming. A doc_html doc with text is viewable before any
 * id or URL exists.
 */
fun ChatV2ArtifactRenderModel.hasViewableContent(): Boolean =
    strategyType != ArtifactKind.Outline &&
        (phase == ArtifactStatus.Finalized || phase == ArtifactStatus.Streaming) &&
        actions.contains(ActionType.View) &&
        if (isDocHtmlReady(this)) {
            true
        } else {
            // Any one non-blank identifier or URL is enough.
            listOf(
                artifactId,
                agentArtifactId,
                editFileId,
                versionId,
                renderKey,
                lineageKey,
                fileUrl,
                previewUrl,
                pdfUrl,
                downloadUrl,
            ).any { it.isNullOrBlank().not() } ||
                urls.any { it.url.isNullOrBlank().not() }
        }

private fun hasSourceLinks(artifact: ChatV2ArtifactRenderModel): Boolean {
    val section = OutlineParser.fillSections(artifact.outlineSections)
    val displays = OutlineSectionMapper.toDisplays(section)
    return displays.isNotEmpty()
}

private fun hasIdentity(artifact: ChatV2ArtifactRenderModel): Boolean =
    !artifact.artifactId.isNullOrBlank() || !artifact.versionId.isNullOrBlank()

/**
 * Only fileUrl and urls count here; previewUrl and pdfUrl do not.
 */
private fun hasPageUrl(artifact: ChatV2ArtifactRenderModel): Boolean =
    !artifact.fileUrl.isNullOrBlank() ||
        artifact.urls.any { !it.url.isNullOrBlank() }

private fun isDocHtmlReady(artifact: ChatV2ArtifactRenderModel): Boolean =
    artifact.strategyType == ArtifactKind.Doc &&
        (artifact.phase == ArtifactStatus.Streaming || artifact.phase == ArtifactStatus.Finalized) &&
        artifact.fileType.equals("doc_html", ignoreCase = true) &&
        artifact.contentText.isNullOrBlank().not()
