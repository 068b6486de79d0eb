/*
 * Processes built events. It checks dependency readiness again, registers a ReadyCallback for
 * events still waiting, adds the event name, log count and channel properties, and passes the
 * event to TrackerUtils.flushData. When the pending dependencies finish later, the callback marks
 * the event ready and flushes it through this tracker.
 */
package analytics2;

import java.util.concurrent.ConcurrentHashMap;

import engine.util.DeviceInfo;
import engine.util.Logger;
import engine.util.TrackerUtils;
import engine.util.ValueChecks;

public class TorleLiaTracker2 extends TorleLiaTracker {

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public TorleLiaEvent process(TorleLiaEvent event) {
        if (event == null) {
            return null;
        }
        try { // trackEvent
            DependencyProxy tracker = event.getTracker();
            // update status
            boolean allReady = tracker == null || tracker.isAllReady();
            // A null proxy counts as ready, and the value from prepareEvent is replaced by this
            // fresh check.
            event.setReady(allReady);
            if (!allReady) { // set callback
                // flushData below is still called for an event that is not ready. ReadyCallback
                // flushes the event again once everything is ready.
                tracker.registerEventListeners(event, new ReadyCallback(this, event));
            }
            // config event
            TrackerUtils.configEvent(TorleLia.getInstance().getContext(), event);
            event.updateProperty("_event_name", event.getName());
            // log count
            event.putEventProperty("_log_count", event.getLogCount());
            // add channel
            String channel = TorleLia.getInstance().getChannel();
            String umengChannel;
            // Without a configured channel, the value of the manifest meta-data key is used
            // instead.
            if (ValueChecks.isEmpty(channel)) {
                umengChannel = DeviceInfo.getMetaData(TorleLia.getInstance().getContext(), "UMENG_CHANNEL");
            } else {
                umengChannel = channel;
            }
            event.putEventProperty("_channel", umengChannel);
            TrackerUtils.flushData(event);
        } catch (Exception e) {
            // The error is logged, and the event is still returned to the caller.
            Logger.error("TorleLiaTracker", "trackEvent error", e);
        }
        return event;
    }

    /**
     * Marks the event ready and flushes it once all its dependencies are ready
     */
    public static class ReadyCallback implements MapCallback {
        public final EventTracker tracker;
        public final TorleLiaEvent event;

        public ReadyCallback(EventTracker tracker, TorleLiaEvent event) {
            this.tracker = tracker;
            this.event = event;
        }

        @Override
        public void accept(ConcurrentHashMap map) {
            // The map argument is ignored, and readiness is read again from the event's own proxy.
            if (event.getTracker().isAllReady()) { // refresh event
                event.setReady(true);
                tracker.flush(event);
            }
        }
    }
}
