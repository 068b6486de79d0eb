/*
 * Turns a finished chat answer event's artifact into a ProjectSourceAttachment that can be quoted
 * as a source. toFeedItem logs the incoming artifact and rejects running or streaming events and
 * artifacts that have neither a version id nor an edit-file id. It then fills the attachment from
 * the artifact, using blank-fallback chains for the ids, the name and the file URL. The debug and
 * warn helpers gate all logging on LogRegistry. describe and describeUrl reduce ids and URLs to
 * lengths, hashes and URL parts before they reach a log line.
 */
package app.artifact8

import app.chat.artifact.ArtifactStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import com.cybetor.core.models.resource.ResourceStatus
import com.altavik.feature.project_detail.chatv2.ChatEvents
import app.landemex.LogRegistry
import app.chat.source.ProjectSourceAttachment
import java.net.URI

class ArtifactQuoteMapper {
    fun toFeedItem(item: ChatEvents.AnswerEvent): ProjectSourceAttachment? {
        val artifact = item.artifact
        // The lambda is inlined and evaluated only when logging is active, so this long message is
        // not built otherwise.
        debug {
            "event=artifact_quote_feed_mapper_start running=${item.isRunning}" +
                " phase=${artifact.phase}" +
                " artifactId=${describe(artifact.artifactId)}" +
                " versionId=${describe(artifact.versionId)}" +
                " strategy=${artifact.strategyType}" +
                " fileType=${artifact.fileType}" +
                " mimeType=${artifact.mimeType}" +
                " businessType=${artifact.businessType}" +
                " serverKind=${artifact.serverKind}" +
                " viewType=${artifact.viewType}" +
                " previewUrl=${describeUrl(artifact.previewUrl)}" +
                " fileUrl=${describeUrl(artifact.fileUrl)}" +
                " downloadUrl=${describeUrl(artifact.downloadUrl)}" +
                " urls=${artifact.urls.size}" +
                " urlValues=${artifact.urls.joinToString(limit = 4) { describeUrl(it.url) }}" +
                " posterPages=${artifact.posterPages.size}" +
                " posterPageUrls=${artifact.posterPages.joinToString(limit = 4) { describeUrl(it.previewUrl ?: it.url) }}"
        }
        // Either flag alone is enough to skip, and the log reason marks such artifacts as not
        // referenceable.
        if (item.isRunning || artifact.phase == ArtifactStatus.Streaming) {
            debug {
                "event=artifact_quote_feed_mapper_skip reason=not_referenceable running=${item.isRunning}" +
                    " phase=${artifact.phase}"
            }
            return null
        }
        // versionId wins and editFileId is the fallback; this one id becomes the attachment's
        // fileId, versionId and agentArtifactId.
        val fileId = resolveReferenceId(artifact)
        // The id is blank only when both versionId and editFileId are blank, even though the
        // reason names only the version id.
        if (fileId.isBlank()) {
            warn {
                "event=artifact_quote_feed_mapper_skip reason=blank_version_id artifactId=" +
                    describe(artifact.artifactId)
            }
            return null
        }
        // For example, artifactId "  " with agentArtifactId "a1" gives "a1"; if both are null the
        // result is empty.
        val mappedArtifactId = artifact.artifactId.orEmpty().ifBlank {
            artifact.agentArtifactId.orEmpty()
        }
        // Uses title, then fileName, then the reference id, so the name is never blank here.
        val fileName = resolveDisplayName(artifact, fileId)
        val fileType = artifact.fileType.orEmpty()
        // downloadUrl fills in when fileUrl is null or blank.
        val fileUrl = artifact.fileUrl.orEmpty().ifBlank { artifact.downloadUrl.orEmpty() }
        val previewUrl = artifact.previewUrl.orEmpty()
        val pdfUrl = artifact.pdfUrl.orEmpty()
        // previewUrl also serves as thumbnailUrl, analyzeStatus is fixed to ANALYZE_SUCCESS and
        // sourceType to "artifact", and the event's questionId and sessionId become the source
        // record and session.
        val result = ProjectSourceAttachment(
            fileId = fileId,
            versionId = fileId,
            fileName = fileName,
            fileType = fileType,
            fileUrl = fileUrl,
            previewUrl = previewUrl,
            pdfUrl = pdfUrl,
            thumbnailUrl = previewUrl,
            artifactId = mappedArtifactId,
            agentArtifactId = fileId,
            businessType = artifact.businessType.orEmpty(),
            sourceRecordId = item.questionId,
            sourceSessionId = item.sessionId,
            analyzeStatus = ResourceStatus.ANALYZE_SUCCESS,
            sourceType = "artifact",
        )
        debug {
            "event=artifact_quote_feed_mapper_result fileId=${describe(result.fileId)}" +
                " artifactId=${describe(result.artifactId)}" +
                " fileType=${result.fileType}" +
                " previewUrl=${describeUrl(result.previewUrl)}" +
                " fileUrl=${describeUrl(result.fileUrl)}" +
                " thumbnailUrl=${describeUrl(result.thumbnailUrl)}" +
                " pdfUrl=${describeUrl(result.pdfUrl)}"
        }
        return result
    }

    private fun resolveDisplayName(artifact: ChatV2ArtifactRenderModel, fallback: String): String {
        return artifact.title.orEmpty()
            .ifBlank { artifact.fileName.orEmpty() }
            .ifBlank { fallback }
    }

    private fun resolveReferenceId(artifact: ChatV2ArtifactRenderModel): String {
        return artifact.versionId.orEmpty()
            .ifBlank { artifact.editFileId.orEmpty() }
    }

    // The message is only built when logging is on and at least one logger is registered.
    private inline fun debug(message: () -> String) {
        // forceEnabled turns logging on even when isEnabled reports false.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                // Every registered logger gets the same text under one tag, with no throwable
                // attached.
                logger.d("chat.project.detail.upload", text, null)
            }
        }
    }

    /**
     * Same gating as debug, but each logger gets the text at warning level.
     */
    private inline fun warn(message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.w("chat.project.detail.upload", text, null)
            }
        }
    }

    // Identifiers are logged only as length and hash.
    private fun describe(value: String?): String {
        // Trimming first makes whitespace-only ids log as "-", and the length and hash ignore
        // surrounding spaces.
        val text = value?.trim().orEmpty()
        return if (text.isBlank()) {
            "-"
        } else {
            "len=${text.length},hash=${text.hashCode()}"
        }
    }

    // Only scheme, host and file extension of a URL are logged.
    private fun describeUrl(url: String?): String {
        val value = url?.trim().orEmpty()
        if (value.isBlank()) {
            return "blank"
        }
        // An unparsable URL gives null here, so scheme and host log as unknown and the extension
        // as none.
        val uri = runCatching { URI(value) }.getOrNull()
        // For example, path /files/report.pdf gives pdf, while /files/readme or /files/ gives
        // none; the query string is not part of the path, so it never affects the extension.
        val extension = uri?.path.orEmpty().substringAfterLast('/', "").substringAfterLast('.', "none")
        return "present(scheme=${uri?.scheme ?: "unknown"},host=${uri?.host ?: "unknown"},ext=$extension)"
    }
}
