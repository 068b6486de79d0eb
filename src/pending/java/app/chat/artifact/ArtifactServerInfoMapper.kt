package app.chat.artifact

import app.chat3.CardPayload.ArtifactPayload
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactServerInfoStage
import com.cybetor.core.models.artifact.ArtifactServerUrl

object ArtifactServerInfoMapper {
    /**
     * Final info is returned only when the payload is in its final stage and the final artifact is
     * itself final; otherwise streaming info is tried.
     */
    fun toServerInfo(payload: ArtifactPayload): ArtifactServerInfo? {
        payload.finalArtifact?.let { final ->
            if (!payload.isFinalStage || !final.isFinal) return@let
            return ArtifactServerInfo(
                stage = ArtifactServerInfoStage.Final,
                renderKey = payload.artifact.renderKey,
                artifactId = final.artifactId,
                agentArtifactId = final.agentArtifactId,
                artifactOutputId = final.artifactOutputId,
                editFileId = final.editFileId,
                versionId = final.versionId,
                websiteId = final.websiteId,
                version = final.version,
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
                urls = final.urls.map { url ->
                    ArtifactServerUrl(
                        url = url.url,
                        index = url.index,
                        label = url.label
                    )
                }
            )
        }
        // Streaming info sets no artifactId, versionId, version, file or download URLs, page count
        // or url list.
        payload.streamPayload?.let { stream ->
            return ArtifactServerInfo(
                stage = ArtifactServerInfoStage.Streaming,
                renderKey = payload.artifact.renderKey,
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
                usedNanoBanana = stream.isUsedNanoBanana,
                softInterceptHit = stream.isSoftInterceptHit
            )
        }
        // Null when there is neither a usable final artifact nor a stream payload.
        return null
    }
}
