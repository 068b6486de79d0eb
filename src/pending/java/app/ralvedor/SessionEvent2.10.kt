package app.ralvedor

/**
 * Sealed, so a when over these events can be exhaustive; any added subtype must be handled there.
 */
sealed interface SessionEvent2 {
  val sessionId: String
  val questionId: String?
  val requestId: String?
  val source: EventSource
  val offset: Long?
  val replay: Boolean?
  val deliveryScope: DeliveryScope?
  val deliveryReplayable: Boolean?
  val diagnostics: Set<String>

  data class TurnTimedOut(
    override val sessionId: String,
    override val questionId: String?,
    override val requestId: String?,
    val turnId: String,
    val message: String?,
    override val source: EventSource,
    override val offset: Long?,
    override val replay: Boolean?,
    override val deliveryScope: DeliveryScope?,
    override val deliveryReplayable: Boolean?,
    override val diagnostics: Set<String>,
  ) : SessionEvent2

  /**
   * Data-class equality compares every field, offset and diagnostics included, so one anchor
   * delivered at two offsets compares unequal.
   */
  data class UserMessageOrderAnchor(
    override val sessionId: String,
    override val questionId: String?,
    override val requestId: String?,
    val turnId: String,
    val stableId: String,
    val itemId: String?,
    val clientUserMessageId: String,
    val method: String,
    val displayOrderKey: Long?,
    override val source: EventSource,
    override val offset: Long?,
    override val replay: Boolean?,
    override val deliveryScope: DeliveryScope?,
    override val deliveryReplayable: Boolean?,
    override val diagnostics: Set<String>,
  ) : SessionEvent2
}
