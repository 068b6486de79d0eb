/*
 * Abstract tracker that passes each event step (prepare, dispatch and update) to the shared event
 * reporter's async methods. Each step does nothing when the event is null or event reporting is
 * disabled, because the reporter is then null.
 */
package analytics2;

import app.report2.TrackManager;
import engine.util.Logger;
import engine.util.TrackerUtils;

public abstract class TorleLiaTracker extends EventTracker {
    @Override
    public void prepare(TorleLiaEvent event) {
        TrackManager reporter = TorleLia.getInstance().getEventReporter();
        if (event != null && reporter != null) {
            reporter.sendNoticeAsync(event.getEventId());
        }
    }

    @Override
    public void dispatch(TorleLiaEvent event) {
        TrackManager reporter = TorleLia.getInstance().getEventReporter();
        if (event != null && reporter != null) {
            reporter.trackEventAsync(event);
        }
    }

    @Override
    public void flush(TorleLiaEvent event) {
        // The event is updated through TrackerUtils before the reporter lookup, and any exception
        // from either step is logged rather than thrown to the caller.
        try {
            if (event != null) {
                TrackerUtils.updateEvent(event);
                TrackManager reporter = TorleLia.getInstance().getEventReporter();
                if (reporter != null) {
                    reporter.updateEventAsync(event);
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error("TorleLiaTracker", "updateEvent error", e);
        }
    }
}
