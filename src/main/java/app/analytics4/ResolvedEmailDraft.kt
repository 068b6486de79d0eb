/*
 * Bundles a turn, its item and the email draft found in it; toTargetKey builds the key from turn
 * id and draft card id.
 */
package app.analytics4

import app.ralvedor.LandeMexItem
import app.ralvedor.LandeMexTurn
import app.ralvedor.ThreadItem

internal data class ResolvedEmailDraft(
    val turn: LandeMexTurn,
    val item: LandeMexItem,
    val draft: ThreadItem.EmailDraft,
) {
    fun toTargetKey(): EmailDraftTargetKey {
        return EmailDraftTargetKey(
            turnId = turn.turnId,
            cardId = draft.cardId,
        )
    }
}
