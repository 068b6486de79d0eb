/*
 * Extensions that write a render token into a Bundle through ArtifactFeedbackStore only when one
 * is given, and map each PreviewAction to a fixed lowercase snake_case string.
 */
package app.artifact3

import android.os.Bundle
import artifact.family.ArtifactFamilyRenderToken
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.PreviewAction

fun Bundle.putPreviewSource(token: ArtifactFamilyRenderToken?) {
    putPreviewSourceIfPresent(token)
}

fun Bundle.putPreviewSourceIfPresent(token: ArtifactFamilyRenderToken?) {
    if (token == null) return
    ArtifactFeedbackStore.writeToken(this, token)
}

fun PreviewAction.toWireName(): String = when (this) {
    PreviewAction.Quote -> "quote"
    PreviewAction.Share -> "share"
    PreviewAction.SaveToKnowledge -> "save_to_knowledge"
    PreviewAction.Download -> "download"
}
