/*
 * Immutable snapshot of the detail bottom bar: whether it shows, which actions it offers, and
 * whether a save-to-knowledge or download is in progress.
 */
package artifact.preview

data class ArtifactFamilyBottomActionState(
    val visible: Boolean,
    val canQuote: Boolean,
    val canShare: Boolean,
    val canSaveToKnowledge: Boolean,
    val canDownload: Boolean,
    val savingToKnowledge: Boolean,
    val downloading: Boolean,
) {
    override fun toString(): String {
        return "ArtifactFamilyBottomActionState(visible=$visible, canQuote=$canQuote, canShare=$canShare, canSaveToKnowledge=$canSaveToKnowledge, canDownload=$canDownload, savingToKnowledge=$savingToKnowledge, isDownloading=$downloading)"
    }

    companion object {
        /**
         * Baseline with every flag false, so the bar is hidden and offers no action and no
         * progress.
         */
        val EMPTY = ArtifactFamilyBottomActionState(
            visible = false,
            canQuote = false,
            canShare = false,
            canSaveToKnowledge = false,
            canDownload = false,
            savingToKnowledge = false,
            downloading = false,
        )
    }
}
