package app.analytics3;

import analytics3.AnalyticsTracker;
import analytics3.AnalyticsFacade;
import analytics3.EventType;

/**
 * Profile page events send no extra attributes, unlike the dashboard events, which add the user
 * type.
 */
public final class MinePageAnalytics {
    public static final MinePageAnalytics INSTANCE = new MinePageAnalytics();

    /**
     * Event name, page and module are fixed strings, so nothing varies per call.
     */
    public final void trackMemoryEntryShow() {
        AnalyticsTracker.Companion.track$default(AnalyticsFacade.INSTANCE, "app_profile_memory_entry_show", EventType.SHOW, "app_profile", "memory_entry", null, false, null, false, null, null, 1008, null);
    }

    public final void trackMemoryEntryClick() {
        AnalyticsTracker.Companion.track$default(AnalyticsFacade.INSTANCE, "app_profile_memory_entry_click", EventType.CLICK, "app_profile", "memory_entry", null, false, null, false, null, null, 1008, null);
    }

    public final void trackAvatarEditEntryClick() {
        AnalyticsTracker.Companion.track$default(AnalyticsFacade.INSTANCE, "mine_page_accountpage_avatareditentry_show", EventType.CLICK, "mine_page", "avatar_edit_entry", null, false, null, false, null, null, 1008, null);
    }
}
