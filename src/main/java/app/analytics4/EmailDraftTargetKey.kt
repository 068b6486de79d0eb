/*
 * Pairs a turn id with a card id as an equality-based key.
 */
package app.analytics4

internal data class EmailDraftTargetKey(
    val turnId: String,
    val cardId: String,
)
