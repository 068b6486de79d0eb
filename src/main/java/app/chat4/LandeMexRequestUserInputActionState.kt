/*
 * Holds one card action together with its operate status, card status and the updated and
 * idempotent flags as one immutable value.
 */
package app.chat4

import app.ralvedor.CardAction
import app.ralvedor.CardStatus
import app.ralvedor.OperateStatus

data class LandeMexRequestUserInputActionState(
    val action: CardAction,
    val operateStatus: OperateStatus,
    val cardStatus: CardStatus,
    val updated: Boolean,
    val idempotent: Boolean,
)
