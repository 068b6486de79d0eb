/*
 * Holds one card received as JSON, with its envelope type, raw payload and optional question,
 * request and card ids and offset; source defaults to CardSource.REALTIME.
 */
package app.card

import app.chat3.CardSource
import app.chat3.CardType
import kotlinx.serialization.json.JsonObject

data class RealtimeRawCardInput(
  val source: CardSource = CardSource.REALTIME,
  override val sessionId: String,
  val questionId: String?,
  val requestId: String?,
  val cardId: String?,
  val offset: Int?,
  val envelopeType: String,
  val card: JsonObject,
  override val cardType: CardType,
  override val raw: JsonObject,
) : CardInput
