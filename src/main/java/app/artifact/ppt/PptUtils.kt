/*
 * Helpers for the PPT screen that store the render token in a Bundle, reconcile source identities
 * and tidy strings.
 */
package app.artifact.ppt

import android.os.Bundle
import artifact.family.ArtifactFamilyRenderToken
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.PreviewAction
import com.altavik.shared.artifact.family.ArtifactFamilySourceIdentity

internal object PptUtils {
    fun saveToBundle(outState: Bundle, token: ArtifactFamilyRenderToken?) {
        if (token != null) ArtifactFeedbackStore.writeToken(outState, token)
    }

    // 任一方缺失时视为匹配
    fun identityMatches(rendered: ArtifactFamilySourceIdentity?, incoming: ArtifactFamilySourceIdentity?): Boolean {
        if (rendered == null || incoming == null) return true
        return rendered.sameSourceAs(incoming)
    }

    /**
     * Keeps whichever side is present; when both exist, the result of existing.mergeWith(incoming)
     * is used, so null comes back only when both are null.
     */
    fun mergeIdentity(existing: ArtifactFamilySourceIdentity?, incoming: ArtifactFamilySourceIdentity?): ArtifactFamilySourceIdentity? =
        if (existing == null) incoming else incoming?.let { existing.mergeWith(it) } ?: existing

    fun cleanTexts(values: List<String>): List<String> = values.map { it.trim() }.filter { it.isNotBlank() }

    /**
     * Line breaks are escaped before cutting, so each one takes two characters of maxLength; for
     * example, "a\nb" with maxLength 2 gives "a" followed by a backslash.
     */
    fun truncateText(text: String?, maxLength: Int = 80): String =
        (text.orEmpty().replace("\n", "\\n").replace("\r", "\\r")).take(maxLength)

    /**
     * Used as an expression without else, this when must cover every PreviewAction value to
     * compile.
     */
    fun PreviewAction.actionName(): String = when (this) {
        PreviewAction.Quote -> "quote"
        PreviewAction.Share -> "share"
        PreviewAction.SaveToKnowledge -> "save_to_knowledge"
        PreviewAction.Download -> "download"
    }
}
