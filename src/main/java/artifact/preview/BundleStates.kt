/*
 * Writes a bottom action state into an Android Bundle as seven booleans and reads it back.
 * saveState and restoreState must use the same key strings, or a field silently resets on restore.
 */
package artifact.preview

import android.os.Bundle

internal fun Bundle.saveState(state: ArtifactFamilyBottomActionState) {
    putBoolean("bottom_action_visible", state.visible)
    putBoolean("bottom_action_can_quote", state.canQuote)
    putBoolean("bottom_action_can_share", state.canShare)
    putBoolean("bottom_action_can_save", state.canSaveToKnowledge)
    putBoolean("bottom_action_can_download", state.canDownload)
    putBoolean("action_saving_to_knowledge", state.savingToKnowledge)
    putBoolean("is_downloading", state.downloading)
}

/**
 * Bundle.getBoolean returns false for a missing key, so a Bundle that never went through saveState
 * gives an all-false state instead of failing.
 */
internal fun Bundle.restoreState(): ArtifactFamilyBottomActionState {
    return ArtifactFamilyBottomActionState(
        visible = getBoolean("bottom_action_visible"),
        canQuote = getBoolean("bottom_action_can_quote"),
        canShare = getBoolean("bottom_action_can_share"),
        canSaveToKnowledge = getBoolean("bottom_action_can_save"),
        canDownload = getBoolean("bottom_action_can_download"),
        savingToKnowledge = getBoolean("action_saving_to_knowledge"),
        downloading = getBoolean("is_downloading"),
    )
}
