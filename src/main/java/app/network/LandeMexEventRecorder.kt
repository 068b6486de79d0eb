/*
 * Counts each observation by event name, keeps the latest observation per name, and republishes it
 * on a shared flow that collectors read through observations.
 */
package app.network

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

public class LandeMexEventRecorder : RuntimeEventListener {
    private val eventCounts: ConcurrentHashMap<String, AtomicLong> = ConcurrentHashMap<String, AtomicLong>()
    private val lastEvents: ConcurrentHashMap<String, LandeMexRuntimeObservation> = ConcurrentHashMap<String, LandeMexRuntimeObservation>()
    private val events: MutableSharedFlow<LandeMexRuntimeObservation> = MutableSharedFlow(extraBufferCapacity = 64)

    val observations: SharedFlow<LandeMexRuntimeObservation> = events.asSharedFlow()

    override fun onEvent(event: LandeMexRuntimeObservation) {
        val counter: AtomicLong = this.eventCounts.computeIfAbsent(event.eventName) { AtomicLong() }
        counter.incrementAndGet()
        this.lastEvents.put(event.eventName, event)
        // tryEmit never suspends: with no collectors the event is discarded, and once 64 events
        // wait on slow collectors it returns false and the event is lost, after the count and last
        // event were already updated.
        this.events.tryEmit(event)
    }

}
