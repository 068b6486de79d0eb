/*
 * Picks the first non-blank URL for an artifact. It tries the render model's fileUrl, then its
 * urls in order, then the server info's fileUrl and urls. It returns null when every source is
 * absent or blank.
 */
package app.chat.outline

import app.chat.artifact.ChatV2ArtifactRenderModel
import com.cybetor.core.models.artifact.ArtifactServerInfo

class ArtifactUrlResolver {
    fun resolveModelUrl(
        model: ChatV2ArtifactRenderModel,
        serverInfo: ArtifactServerInfo?,
    ): String? {
        return model.fileUrl.nullIfBlank()
            ?: model.urls.firstNotNullOfOrNull { it.url.nullIfBlank() }
            ?: resolveDownloadUrl(serverInfo)
    }

    fun resolveDownloadUrl(serverInfo: ArtifactServerInfo?): String? {
        return serverInfo?.fileUrl.nullIfBlank()
            ?: serverInfo?.urls?.firstNotNullOfOrNull { urlItem -> urlItem.url.nullIfBlank() }
    }

    companion object {
        val instance = ArtifactUrlResolver()
    }
}

/**
 * Turns empty and whitespace-only strings into null so each ?: chain moves on to the next source.
 */
private fun String?.nullIfBlank(): String? = this?.takeIf { it.isNotBlank() }
