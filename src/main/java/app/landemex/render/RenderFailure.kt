/*
 * Lists the reasons an item can fail to render, each carrying what a report needs: the item's
 * lifecycle, its message kind, or both kinds when they conflict.
 */
package app.landemex.render

import app.timeline.ArtifactLifecycle
import app.timeline.ChatMessageType

sealed interface RenderFailure {
    data object MissingStableIdentity : RenderFailure

    data class MissingRenderableContent(
        val lifecycle: ArtifactLifecycle,
    ) : RenderFailure

    data class MissingRenderer(
        val kind: ChatMessageType,
    ) : RenderFailure

    data class RenderKindConflict(
        val previousKind: ChatMessageType,
        val currentKind: ChatMessageType,
    ) : RenderFailure
}
