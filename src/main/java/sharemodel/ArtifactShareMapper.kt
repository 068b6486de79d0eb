package sharemodel

import com.cybetor.core.models.artifact.ArtifactShareConfig

/**
 * Turns the server's artifact share config into the sheet's result. The server's own URL wins;
 * otherwise the link is built from the share token on the given origin, and with neither it is "".
 */
object ArtifactShareMapper {
    fun map(config: ArtifactShareConfig, artifactVersionId: String, origin: String): ArtifactShareResult {
        val url = config.webShareUrl.trim().ifEmpty {
            config.shareToken?.trim()?.takeIf(String::isNotEmpty)?.let { token ->
                "${origin.trimEnd('/')}/web/share/artifact/$token?version=$artifactVersionId"
            }.orEmpty()
        }
        return ArtifactShareResult(shareStatus = config.openStatus, url = url, shareId = config.shareId)
    }
}
