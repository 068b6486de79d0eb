package app.chatv2.landemex

import app.ralvedor.ItemFamily

/**
 * Sealed outcome of the filter pipeline; each value is exactly one of the branches below.
 */
sealed interface Outcome {
    /** Item is rendered with the given [ItemFamily] and canonical card type. */
    data class Render(
        val family: ItemFamily,
        val canonicalCardType: String,
    ) : Outcome

    /** Item only affects state. */
    data object StateOnly : Outcome

    /** Item was filtered out for the given [FilterReason]. */
    data class Filtered(
        val reason: FilterReason,
    ) : Outcome

    /** Item is suppressed. */
    data object Suppress : Outcome
}
