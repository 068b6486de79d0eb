/*
 * Turns a chat card's artifact payload into ArtifactServerInfo, preferring the final payload and
 * falling back to the streaming one. The final payload is used only when both the payload's
 * isFinal flag and the final payload's own `final` flag are true. Otherwise return@let leaves the
 * block without returning, and the stream payload is tried next. The streaming result carries
 * fewer fields than the final one. When neither payload can be used, the result is null.
 */
package app.chat.artifact

import app.chat3.CardPayload.ArtifactPayload
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.artifact.ArtifactServerUrl

object ArtifactServerInfoMapper {
    fun toServerInfo(payload: ArtifactPayload): ArtifactServerInfo? {
        payload.finalPayload?.let { final ->
            if (!payload.isFinal || !final.`final`) return@let
            // Each URL keeps its list position as its index, so ["a", "b"] becomes entries with
            // index 0 and 1.
            return ArtifactServerInfo(
                stage = ArtifactServerInfoStage.Final,
                artifactId = final.artifactId,
                agentArtifactId = final.agentArtifactId,
                artifactOutputId = final.artifactOutputId,
                editFileId = final.editFileId,
                versionId = final.versionId,
                websiteId = final.websiteId,
                artifactVersion = final.version,
                title = final.title,
                fileName = final.fileName,
                fileType = final.fileType,
                mimeType = final.mimeType,
                businessType = final.businessType,
                serverKind = final.serverKind,
                viewType = final.viewType,
                fileUrl = final.fileUrl,
                previewUrl = final.previewUrl,
                pdfUrl = final.pdfUrl,
                downloadUrl = final.downloadUrl,
                zipUrl = final.zipUrl,
                sizeBytes = final.sizeBytes,
                pageCount = final.pageCount,
                outlineId = final.outlineId,
                usedNanoBanana = final.usedNanoBanana,
                softInterceptHit = final.softInterceptHit,
                urls = final.urls.mapIndexed { index, url ->
                    ArtifactServerUrl(
                        url = url,
                        index = index
                    )
                }
            )
        }
        // Fields that a stream payload does not carry, such as artifactId, versionId, pdfUrl and
        // urls, are left to the constructor's defaults. This branch is also reached when a final
        // payload exists but either final flag is false.
        payload.streamPayload?.let { stream ->
            return ArtifactServerInfo(
                stage = ArtifactServerInfoStage.Streaming,
                agentArtifactId = stream.agentArtifactId,
                artifactOutputId = stream.artifactOutputId,
                editFileId = stream.editFileId,
                websiteId = stream.websiteId,
                title = stream.title,
                fileName = stream.fileName,
                fileType = stream.fileType,
                mimeType = stream.mimeType,
                businessType = stream.businessType,
                serverKind = stream.serverKind,
                viewType = stream.viewType,
                previewUrl = stream.previewUrl,
                outlineId = stream.outlineId,
                usedNanoBanana = stream.usedNanoBanana,
                softInterceptHit = stream.softInterceptHit
            )
        }
        // Reached when there is no stream payload and the final payload is absent or rejected.
        return null
    }
}
