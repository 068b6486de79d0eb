/*
 * Sends the dashboard edit-profile show and click events through AnalyticsFacade.INSTANCE.track.
 * Both use page "dashboard", element "edit_profile" and an empty property map, and their other
 * arguments are the same; the name is page, element and kind joined by underscores.
 */
package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

public final class EditProfileEvents {

    public static final EditProfileEvents INSTANCE = new EditProfileEvents();

    public final void editProfileShow() {
        AnalyticsFacade.INSTANCE.track("dashboard_edit_profile_show", EventType.SHOW, "dashboard", "edit_profile", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void editProfileClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_edit_profile_click", EventType.CLICK, "dashboard", "edit_profile", java.util.Collections.emptyMap(), false, null, false, null, null);
    }
}
