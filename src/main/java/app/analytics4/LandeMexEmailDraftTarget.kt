/*
 * Public value pairing a card id with a turn id.
 */
package app.analytics4

data class LandeMexEmailDraftTarget(
    val cardId: String,
    val turnId: String,
)
