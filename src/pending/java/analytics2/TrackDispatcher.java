/*
 * Drops null events, and every event while event reporting is off; otherwise hands the event to
 * the tracker from its getReporter.
 */
package analytics2;

import engine.util.Logger;

public class TrackDispatcher {


    public void track(TorleLiaEvent event) {

        if (event == null) return;

        if (!TorleLia.getInstance().isEventReportEnabled()) {
            Logger.warn("TrackManager", "Event tracking is disabled");
            return;
        }

        event.getReporter().track(event);
    }



}
