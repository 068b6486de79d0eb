/*
 * Writes a render token into a Bundle through ArtifactFeedbackStore when one is given, and maps
 * each PreviewAction to a fixed lowercase name that actionValue returns.
 */
package artifact.preview2

import android.os.Bundle
import artifact.family.ArtifactFamilyRenderToken
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.PreviewAction

internal object ArtifactActionLogger {
    fun addAction(
        bundle: Bundle,
        token: ArtifactFamilyRenderToken?,
    ) {
        addActionIfPresent(bundle, token)
    }

    fun addActionIfPresent(
        bundle: Bundle,
        token: ArtifactFamilyRenderToken?,
    ) {
        // A null token leaves the bundle unchanged; addAction behaves the same, since it only
        // forwards here.
        if (token != null) {
            ArtifactFeedbackStore.writeToken(bundle, token)
        }
    }

    fun actionValue(action: PreviewAction): String = action.actionName

    val PreviewAction.actionName: String
        get() =
            when (this) {
                PreviewAction.Quote -> "quote"
                PreviewAction.Share -> "share"
                PreviewAction.SaveToKnowledge -> "save_to_knowledge"
                PreviewAction.Download -> "download"
            }
}
