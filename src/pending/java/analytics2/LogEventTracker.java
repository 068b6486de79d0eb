/*
 * Sends events to the log reporter as tracker type 2. process returns null when log recording is
 * off, which makes dispatch do nothing; otherwise it configures the event for logging and copies
 * its name into _event_name. dispatch queues the event with trackEventAsync, and prepare and flush
 * do nothing.
 */
package analytics2;

import app.report2.TrackManager;
import engine.util.Logger;
import engine.util.TrackerUtils;

public class LogEventTracker extends EventTracker {
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void prepare(TorleLiaEvent event) {

    }

    @Override
    public void dispatch(TorleLiaEvent event) {
        if (event == null) return;
        TrackManager trackManager = TorleLia.getInstance().getLogReporter();
        if (trackManager == null) return;
        trackManager.trackEventAsync(event);
    }

    @Override
    public TorleLiaEvent process(TorleLiaEvent event) {
        if (!TorleLia.getInstance().isLogRecordEnabled()) {
            Logger.d("TorleLiaTracker", "Log report is disabled");
            return null;
        }
        // Configuration errors are logged and the event is still returned, so it is dispatched
        // even when configuration failed.
        try {
            TrackerUtils.configLog(TorleLia.getInstance().getContext(), event);
            event.updateProperty("_event_name", event.getName());
        } catch (Exception e) {
            Logger.error("TorleLiaTracker", "trackEvent error", e);
        }
        return event;
    }

    @Override
    public void flush(TorleLiaEvent event) {

    }
}
