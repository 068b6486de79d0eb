/*
 * Possible results of handling one frame. Mapped carries a session event. Filtered and Drop both
 * carry the frame's identifying and delivery fields along with a reason and diagnostics.
 * HardFailure carries only a reason and diagnostics.
 */
package app.chatv2.landemex

import app.ralvedor.DeliveryScope
import app.ralvedor.EventSource
import app.ralvedor.LandeMexSessionEvent

internal sealed interface FrameOutcome {
    data class Mapped(
        val event: LandeMexSessionEvent,
    ) : FrameOutcome

    data class Filtered(
        val sessionId: String,
        val turnId: String?,
        val requestId: String?,
        val method: String,
        val itemId: String?,
        val type: String?,
        val offset: Long?,
        val source: EventSource,
        val replay: Boolean?,
        val deliveryScope: DeliveryScope?,
        val deliveryReplayable: Boolean?,
        val reason: FilterReason,
        val diagnostics: Set<String>,
    ) : FrameOutcome

    /**
     * Unlike Filtered, Drop requires a non-null turnId and takes a free-text reason rather than a
     * FilterReason.
     */
    data class Drop(
        val sessionId: String,
        val turnId: String,
        val requestId: String?,
        val method: String,
        val itemId: String?,
        val type: String?,
        val offset: Long?,
        val source: EventSource,
        val replay: Boolean?,
        val deliveryScope: DeliveryScope?,
        val deliveryReplayable: Boolean?,
        val reason: String,
        val diagnostics: Set<String>,
    ) : FrameOutcome

    data class HardFailure(
        val reason: String,
        val diagnostics: Set<String>,
    ) : FrameOutcome
}
