package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

/**
 * Page is always "dashboard"; the element repeats the name minus its "dashboard_" prefix and type
 * suffix.
 */
public final class ConnectEvents {

    public static final ConnectEvents INSTANCE = new ConnectEvents();

    /**
     * Show event; the two methods below are clicks with the same flags.
     */
    public final void connectUsPageShow() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_connect_us_page_show", EventType.SHOW, "dashboard", "connect_us_page", null, false, null, false, null, null, 1008, null);
    }

    public final void connectJoinDiscordClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_connect_join_discord_click", EventType.CLICK, "dashboard", "connect_join_discord", null, false, null, false, null, null, 1008, null);
    }

    public final void connectUsSubmitClick() {
        EventTracker.Companion.track(AnalyticsFacade.INSTANCE, "dashboard_connect_us_submit_click", EventType.CLICK, "dashboard", "connect_us_submit", null, false, null, false, null, null, 1008, null);
    }
}
