package app.ralvedor

/**
 * Sealed, so a `when` over these events can be exhaustive without an else branch. Adding a subtype
 * makes each such `when` fail to compile until it is handled.
 */
sealed interface SessionEvent2 {
  val sessionId: String
  val questionId: String?
  val requestId: String?
  val source: EventSource
  /**
   * The delivery fields are nullable and every subtype defaults them to null, so an event built
   * without them carries no offset or replay data.
   */
  val offset: Long?
  val replay: Boolean?
  val deliveryScope: DeliveryScope?
  val deliveryReplayable: Boolean?
  val diagnostics: Set<OutboundEventDiagnostic>

  data class TurnContextReceived(
    override val sessionId: String,
    override val questionId: String?,
    override val requestId: String?,
    val turnId: String,
    val context: LandeMexTurnContext,
    val projectHeader: LandeMexProjectHeader? = null,
    override val source: EventSource = EventSource.Live,
    override val offset: Long? = null,
    override val replay: Boolean? = null,
    override val deliveryScope: DeliveryScope? = null,
    override val deliveryReplayable: Boolean? = null,
    override val diagnostics: Set<OutboundEventDiagnostic> = emptySet(),
  ) : SessionEvent2

  /**
   * Unlike the other two events, turnId may be null here.
   */
  data class TransientRetryRequested(
    override val sessionId: String,
    override val questionId: String?,
    override val requestId: String?,
    val turnId: String?,
    val code: String,
    val message: String,
    val retryable: Boolean? = null,
    val willRetry: Boolean? = null,
    val hint: String? = null,
    override val source: EventSource = EventSource.Live,
    override val offset: Long? = null,
    override val replay: Boolean? = null,
    override val deliveryScope: DeliveryScope? = null,
    override val deliveryReplayable: Boolean? = null,
    override val diagnostics: Set<OutboundEventDiagnostic> = emptySet(),
  ) : SessionEvent2

  /**
   * Data class equality also covers the delivery fields and diagnostics, so two copies that differ
   * only there compare unequal.
   */
  data class TurnCompleted(
    override val sessionId: String,
    override val questionId: String?,
    override val requestId: String?,
    val turnId: String,
    val status: String?,
    val code: String? = null,
    val message: String? = null,
    override val source: EventSource = EventSource.Live,
    override val offset: Long? = null,
    override val replay: Boolean? = null,
    override val deliveryScope: DeliveryScope? = null,
    override val deliveryReplayable: Boolean? = null,
    override val diagnostics: Set<OutboundEventDiagnostic> = emptySet(),
  ) : SessionEvent2

}
