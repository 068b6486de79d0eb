/*
 * Holds one response's offset with the flags and connection epoch checked before the tracker
 * advances.
 */
package app.cache

import app.ralvedor.DeliveryScope
import app.ralvedor.EventSource

data class AppliedOffsetCandidate(
    val offset: Long?,
    val replayable: Boolean?,
    val deliveryScope: DeliveryScope?,
    val replay: Boolean?,
    val source: EventSource,
    val connectionEpoch: Long
)
