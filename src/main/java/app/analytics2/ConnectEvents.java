/*
 * Sends three fixed dashboard events for the contact page through AnalyticsFacade.INSTANCE.track:
 * one page show and two clicks. Each uses an empty property map and the same trailing arguments
 * false, null, false, null, null.
 */
package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

public final class ConnectEvents {

    public static final ConnectEvents INSTANCE = new ConnectEvents();

    public final void connectUsPageShow() {
        AnalyticsFacade.INSTANCE.track("dashboard_connect_us_page_show", EventType.SHOW, "dashboard", "connect_us_page", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    /**
     * The name is page "dashboard", then element "connect_join_discord", then "_click", joined by
     * underscores.
     */
    public final void connectJoinDiscordClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_connect_join_discord_click", EventType.CLICK, "dashboard", "connect_join_discord", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void connectUsSubmitClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_connect_us_submit_click", EventType.CLICK, "dashboard", "connect_us_submit", java.util.Collections.emptyMap(), false, null, false, null, null);
    }
}
