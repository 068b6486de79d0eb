/*
 * Tracker type 3 for user-set events: process marks each non-null event ready at once, configures
 * it for user set, and tags it with _type userset and _userset_type equal to the event name. The
 * other steps are inherited from TorleLiaTracker.
 */
package analytics2;

import engine.util.Logger;
import engine.util.TrackerUtils;

public class UserSetEventTracker extends TorleLiaTracker {
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public TorleLiaEvent process(TorleLiaEvent event) {
        if (event == null) return null;
        // Marked ready before configuring, so a configuration error still leaves the event ready.
        event.setReady(true);

        try {
            TrackerUtils.configUserSet(TorleLia.getInstance().getContext(), event);
            event.updateProperty("_type", "userset");
            event.updateProperty("_userset_type", event.getName());
        } catch (Exception e) {
            Logger.error("TorleLiaTracker", "trackEvent error", e);
        }
        return event;
    }
}
