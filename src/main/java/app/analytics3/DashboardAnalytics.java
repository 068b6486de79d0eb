/*
 * Sends dashboard show and click analytics events through the shared AnalyticsFacade singleton.
 * Each event is tagged with the page "dashboard", a module name and a single user_type property.
 * Each named tracker method fixes an event name and a module, then hands off to trackShow or
 * trackClick. Those two read the user type at the moment of the call. getUserType asks TheRouter
 * for the FeedState service and reads the raw membership type, falling back to an empty string.
 */
package app.analytics3;

import app.membership.FeedState;
import app.membership.MembershipView;

import com.therouter.TheRouter;

import analytics3.AnalyticsTracker;
import analytics3.AnalyticsFacade;
import analytics3.EventType;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class DashboardAnalytics {
    public static final DashboardAnalytics INSTANCE = new DashboardAnalytics();

    /**
     * Builds a new one-entry property map on each call, so user_type reflects membership at the
     * time of the event. The trailing false and null arguments are passed to AnalyticsFacade.track
     * unchanged.
     */
    public final void trackClick(String pageName, String module) {
        AnalyticsFacade.INSTANCE.track(pageName, EventType.CLICK, "dashboard", module, MapsKt.mapOf(TuplesKt.to("user_type", getUserType())), false, null, false, null, null);
    }

    /**
     * Identical to trackClick except that it sends EventType.SHOW, so each show/click pair differs
     * only in event name and type.
     */
    public final void trackShow(String pageName, String module) {
        AnalyticsFacade.INSTANCE.track(pageName, EventType.SHOW, "dashboard", module, MapsKt.mapOf(TuplesKt.to("user_type", getUserType())), false, null, false, null, null);
    }

    public final void trackMySkillsShow() {
        trackShow("dashboard_my_skills_show", "my_skills");
    }

    public final void trackMySkillsClick() {
        trackClick("dashboard_my_skills_click", "my_skills");
    }

    public final void trackMyConnectionsClick() {
        trackClick("dashboard_my_connections_click", "my_connections");
    }

    public final void trackKnowledgeBaseShow() {
        trackShow("dashboard_knowledge_base_show", "knowledge_base");
    }

    public final void trackKnowledgeBaseClick() {
        trackClick("dashboard_knowledge_base_click", "knowledge_base");
    }

    public final void trackEvvarenConfigShow() {
        trackShow("dashboard_evvaren_config_show", "evvaren_config");
    }

    public final void trackEvvarenConfigClick() {
        trackClick("dashboard_evvaren_config_click", "evvaren_config");
    }

    public final void trackEditProfileClick() {
        trackClick("dashboard_edit_profile_click", "edit_profile");
    }

    public final void trackPersonalCenterShow() {
        trackShow("dashboard_personal_center_show", "personal_center");
    }

    public final void trackScheduledTasksShow() {
        trackShow("dashboard_scheduled_tasks_show", "scheduled_tasks");
    }

    /**
     * Any Throwable from the lookup, including a failure inside TheRouter.get, is caught, so
     * getUserType itself never throws. A missing service, a null status or a null raw type each
     * give "" rather than null.
     */
    public final String getUserType() {
        String type;
        try {
            FeedState feedState = TheRouter.get(FeedState.class);
            MembershipView membership;
            if (feedState != null && (membership = feedState.getStatus()) != null) {
                type = membership.getRawType();
            } else {
                type = null;
            }
        } catch (Throwable throwable) {
            type = null;
        }
        return type == null ? "" : type;
    }
}
