/*
 * Builds a detail entry for an outline artifact from a render model and optional server info. It
 * resolves an outline URL, takes the target from the model's ids or else from the server's, and
 * flattens that target into artifact and version ids. A target is a Version when a non-blank
 * version id exists, a Current when only a non-blank artifact id exists, and absent otherwise.
 */
package chat.pptoutline

import app.chat.artifact.ChatV2ArtifactRenderModel
import app.chat.outline.ArtifactUrlResolver
import com.cybetor.core.models.artifact.ArtifactDetailTarget
import com.cybetor.core.models.artifact.ArtifactServerInfo

object ArtifactDetailResolver {

    fun buildEntry(
        model: ChatV2ArtifactRenderModel,
        info: ArtifactServerInfo?,
    ): ChatV2PptOutlineDetailEntry? {
        val outlineUrl = ArtifactUrlResolver.instance.resolveModelUrl(model, info)
        // The model's ids win over the server info.
        val target = targetFromModel(model) ?: info?.let { targetFromServer(it) }
        // Returns null only when there is neither a non-blank URL nor a target; a URL alone still
        // yields an entry whose ids are both null.
        if (outlineUrl.isNullOrBlank() && target == null) return null
        val effectiveArtifactId = when (target) {
            is ArtifactDetailTarget.Current -> target.artifactId
            is ArtifactDetailTarget.Version -> target.artifactId
            null -> null
        }
        // Only a Version target carries a version id. For example, model versionId " v2 " with a
        // null artifactId gives Version("v2", null), so the entry has artifactId null and
        // versionId "v2".
        val effectiveVersionId = when (target) {
            is ArtifactDetailTarget.Version -> target.versionId
            else -> null
        }
        return ChatV2PptOutlineDetailEntry(
            outlineUrl = outlineUrl,
            artifactId = effectiveArtifactId,
            versionId = effectiveVersionId,
        )
    }

    private fun targetFromServer(info: ArtifactServerInfo): ArtifactDetailTarget? {
        return when {
            // The version id is checked before the artifact id, so a version id wins even when the
            // artifact id is blank; requireNotNull restates the check just made.
            trimmedVersionId(info) != null -> ArtifactDetailTarget.Version(
                versionId = requireNotNull(trimmedVersionId(info)),
                artifactId = trimmedArtifactId(info),
            )
            trimmedArtifactId(info) != null -> ArtifactDetailTarget.Current(
                artifactId = requireNotNull(trimmedArtifactId(info)),
            )
            else -> null
        }
    }

    /**
     * Uses the same precedence as the server path: version first, then artifact.
     */
    private fun targetFromModel(model: ChatV2ArtifactRenderModel): ArtifactDetailTarget? {
        return when {
            trimmedModelVersionId(model) != null -> ArtifactDetailTarget.Version(
                versionId = requireNotNull(trimmedModelVersionId(model)),
                artifactId = trimmedModelArtifactId(model),
            )
            trimmedModelArtifactId(model) != null -> ArtifactDetailTarget.Current(
                artifactId = requireNotNull(trimmedModelArtifactId(model)),
            )
            else -> null
        }
    }

    /**
     * Trimming then testing for blank maps null, "" and "   " to null, and strips surrounding
     * whitespace, so " a1 " becomes "a1".
     */
    private fun trimmedArtifactId(info: ArtifactServerInfo): String? {
        return info.artifactId?.trim()?.takeIf { it.isNotBlank() }
    }

    private fun trimmedModelArtifactId(model: ChatV2ArtifactRenderModel): String? {
        return model.artifactId?.trim()?.takeIf { it.isNotBlank() }
    }

    private fun trimmedVersionId(info: ArtifactServerInfo): String? {
        return info.versionId?.trim()?.takeIf { it.isNotBlank() }
    }

    private fun trimmedModelVersionId(model: ChatV2ArtifactRenderModel): String? {
        return model.versionId?.trim()?.takeIf { it.isNotBlank() }
    }
}
