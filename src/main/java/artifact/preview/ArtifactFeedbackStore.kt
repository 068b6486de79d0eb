/*
 * Writes ArtifactFamilyChildFeedback and its render token to an Android Bundle under fixed keys,
 * and reads them back. Reading is strict. If any required part is missing or unreadable, it
 * returns null instead of a partial object, so callers cannot tell a malformed bundle from an
 * absent one. The token functions are public and also run inside write and read, so a bundle can
 * carry a token alone.
 */
package artifact.preview

import android.os.Bundle
import com.cybetor.core.models.artifact.ArtifactTab
import artifact.family.ArtifactFamilyChildFeedback
import artifact.family.ArtifactFamilyRenderToken

internal object ArtifactFeedbackStore {
    private const val HOST_EPOCH_KEY = "host_epoch"
    private const val SOURCE_GENERATION_KEY = "source_generation"
    private const val RENDER_GENERATION_KEY = "render_generation"
    private const val CONTENT_STATE_KEY = "content_state"
    private const val PREVIEW_AVAILABLE_KEY = "preview_available"
    private const val CODE_AVAILABLE_KEY = "code_available"
    private const val ACTION_CONTENT_ELIGIBLE_KEY = "action_content_eligible"
    private const val CONTENT_REASON_KEY = "content_reason"
    private const val CONTENT_REVISION_KEY = "content_revision"
    private const val CONTENT_RENDER_SIGNATURE_KEY = "content_render_signature"
    private const val SELECTED_TAB_KEY = "selected_tab"

    fun write(bundle: Bundle, feedback: ArtifactFamilyChildFeedback) {
        writeToken(bundle, feedback.token)
        // Enums are stored by name. Renaming a constant therefore makes earlier bundles fail to
        // parse, and read then returns null.
        bundle.putString(CONTENT_STATE_KEY, feedback.contentState.name)
        bundle.putBoolean(PREVIEW_AVAILABLE_KEY, feedback.previewAvailable)
        bundle.putBoolean(CODE_AVAILABLE_KEY, feedback.codeAvailable)
        bundle.putBoolean(ACTION_CONTENT_ELIGIBLE_KEY, feedback.actionContentEligible)
        bundle.putString(SELECTED_TAB_KEY, feedback.selectedTab.name)
        bundle.putString(CONTENT_REASON_KEY, feedback.contentReason)
        bundle.putLong(CONTENT_REVISION_KEY, feedback.contentRevision)
        bundle.putString(CONTENT_RENDER_SIGNATURE_KEY, feedback.contentRenderSignature)
    }

    fun read(bundle: Bundle): ArtifactFamilyChildFeedback? {
        val token = readToken(bundle) ?: return null
        // An unknown enum name makes valueOf throw. runCatching turns that into null and read
        // returns null.
        val contentState = bundle.getString(CONTENT_STATE_KEY)
            ?.let { runCatching { ArtifactContentState.valueOf(it) }.getOrNull() }
            ?: return null
        val selectedTab = bundle.getString(SELECTED_TAB_KEY)
            ?.let { runCatching { ArtifactTab.valueOf(it) }.getOrNull() }
            ?: return null
        // getBoolean silently returns false for a missing key. Checking containsKey keeps an
        // absent flag from being read as a real false.
        if (!bundle.containsKey(PREVIEW_AVAILABLE_KEY) || !bundle.containsKey(CODE_AVAILABLE_KEY) || !bundle.containsKey(ACTION_CONTENT_ELIGIBLE_KEY)) {
            return null
        }
        // The optional fields have defaults: an empty reason, revision 0 and an empty signature
        // when absent.
        return ArtifactFamilyChildFeedback(
            token = token,
            contentState = contentState,
            previewAvailable = bundle.getBoolean(PREVIEW_AVAILABLE_KEY),
            codeAvailable = bundle.getBoolean(CODE_AVAILABLE_KEY),
            actionContentEligible = bundle.getBoolean(ACTION_CONTENT_ELIGIBLE_KEY),
            selectedTab = selectedTab,
            contentReason = bundle.getString(CONTENT_REASON_KEY).orEmpty(),
            contentRevision = bundle.getLong(CONTENT_REVISION_KEY, 0L),
            contentRenderSignature = bundle.getString(CONTENT_RENDER_SIGNATURE_KEY).orEmpty(),
        )
    }

    fun writeToken(bundle: Bundle, token: ArtifactFamilyRenderToken) {
        bundle.putString(HOST_EPOCH_KEY, token.hostEpoch)
        bundle.putLong(SOURCE_GENERATION_KEY, token.sourceGeneration)
        bundle.putLong(RENDER_GENERATION_KEY, token.renderGeneration)
    }

    fun readToken(bundle: Bundle): ArtifactFamilyRenderToken? {
        // The host epoch must be present and non-blank.
        val hostEpoch = bundle.getString(HOST_EPOCH_KEY)?.takeIf { it.isNotBlank() } ?: return null
        if (!bundle.containsKey(SOURCE_GENERATION_KEY) || !bundle.containsKey(RENDER_GENERATION_KEY)) {
            return null
        }
        val sourceGeneration = bundle.getLong(SOURCE_GENERATION_KEY)
        val renderGeneration = bundle.getLong(RENDER_GENERATION_KEY)
        // Both generations must be positive, so zero or a negative value is treated as no valid
        // token.
        if (sourceGeneration <= 0L || renderGeneration <= 0L) {
            return null
        }
        return ArtifactFamilyRenderToken(
            hostEpoch = hostEpoch,
            sourceGeneration = sourceGeneration,
            renderGeneration = renderGeneration,
        )
    }
}
