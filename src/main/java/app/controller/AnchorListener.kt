/*
 * Only onDismissed must be implemented; by default each richer callback falls through to the
 * simpler one, ending in onDismissed.
 */
package app.controller

import android.view.View

interface AnchorListener {
    fun onAnchorDismissed(anchor: View) = onDismissed()

    fun onDismissed()

    fun onTargetReached(anchor: View, target: VoiceNoteTarget) {
        onAnchorDismissed(anchor)
    }

    fun onTargetPayload(anchor: View, target: VoiceNoteTarget, payload: String) {
        onTargetReached(anchor, target)
    }
}
