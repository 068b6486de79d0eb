/*
 * Sends fixed profile-page analytics events through AnalyticsFacade with an empty property map.
 * The two memory-entry methods share the "app_profile" page and the "memory_entry" module, and
 * differ only in event name and event type. The avatar edit event uses the "mine_page" page and
 * the "avatar_edit_entry" module instead.
 */
package app.analytics3;

import analytics3.AnalyticsTracker;
import analytics3.AnalyticsFacade;
import analytics3.EventType;

public final class MinePageAnalytics {
    public static final MinePageAnalytics INSTANCE = new MinePageAnalytics();

    public final void trackMemoryEntryShow() {
        AnalyticsFacade.INSTANCE.track("app_profile_memory_entry_show", EventType.SHOW, "app_profile", "memory_entry", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void trackMemoryEntryClick() {
        AnalyticsFacade.INSTANCE.track("app_profile_memory_entry_click", EventType.CLICK, "app_profile", "memory_entry", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void trackAvatarEditEntryClick() {
        AnalyticsFacade.INSTANCE.track("mine_page_accountpage_avatareditentry_click", EventType.CLICK, "mine_page", "avatar_edit_entry", java.util.Collections.emptyMap(), false, null, false, null, null);
    }
}
