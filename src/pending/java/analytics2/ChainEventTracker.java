/*
 * Holds an event back until its dependencies are ready, then sends it to the event reporter as an
 * update. process marks the event ready or not from its DependencyProxy and, when not ready,
 * registers a TorleLiaTracker2.ReadyCallback with the proxy; dispatch flushes only events already
 * marked ready. The wrapped next tracker supplies only the type.
 */
package analytics2;

import app.report2.TrackManager;
import engine.util.Logger;

public class ChainEventTracker extends EventTracker {
    public final EventTracker next;

    public ChainEventTracker(EventTracker next) {
        this.next = next;
    }

    @Override
    public int getType() {
        // Returns -1 when no next tracker is wrapped.
        return next == null ? -1 : next.getType();
    }

    @Override
    public void prepare(TorleLiaEvent event) {

    }

    @Override
    public void dispatch(TorleLiaEvent event) {
        if (event == null) return;

        if (event.isReady()) {
            flush(event);
        }
    }

    @Override
    public TorleLiaEvent process(TorleLiaEvent event) {
        if (event == null) return null;

        Logger.d("TorleLiaEventTrackerForSDKStart", " trackEvent:  name = " + event.getEventType().getTypeName() + " status = " + event.getStatus() + " isReady = " + event.isReady() + " dependency = " + (event.getTracker() == null ? null : event.getTracker().toJson()));

        boolean isReady;
        DependencyProxy dependencyProxy = event.getTracker();
        // An event with no proxy counts as ready; with a proxy, every dependency must report
        // ready.
        if (dependencyProxy != null && !dependencyProxy.isAllReady()) {
            isReady = false;
        } else {
            isReady = true;
        }
        event.setReady(isReady);
        // A not-ready event is left to the ReadyCallback, which receives this tracker and the
        // event; dispatch will not flush it on this pass.
        if (!isReady && dependencyProxy != null) {
            dependencyProxy.registerEventListeners(event, new TorleLiaTracker2.ReadyCallback(this, event));
        }

        return event;
    }

    @Override
    public void flush(TorleLiaEvent event) {
        // The event is dropped without any log if the event reporter is not available.
        TrackManager trackManager = TorleLia.getInstance().getEventReporter();
        if (trackManager == null) return;
        trackManager.updateEventAsync(event);
    }
}
