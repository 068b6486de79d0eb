/*
 * Reports dashboard show and click events. Most methods pass a fixed element string to trackShow
 * or trackClick, which build the event name from it and forward it to
 * AnalyticsFacade.INSTANCE.track with page "dashboard" and an empty property map. logOutClick
 * calls track directly because it passes true as the sixth argument, where the two helpers pass
 * false. Nothing is stored between calls.
 */
package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

public final class DashboardEvents {

    public static final DashboardEvents INSTANCE = new DashboardEvents();

    public final void privacyPolicyShow() {
        trackShow("privacy_policy");
    }

    public final void privacyPolicyClick() {
        trackClick("privacy_policy");
    }

    public final void termsOfServiceShow() {
        trackShow("terms_of_service");
    }

    public final void termsOfServiceClick() {
        trackClick("terms_of_service");
    }

    public final void logOutShow() {
        trackShow("log_out");
    }

    /**
     * This call is written out by hand instead of going through trackClick, so the name
     * "dashboard_log_out_click" must be kept in step with the helper's pattern.
     */
    public final void logOutClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_log_out_click", EventType.CLICK, "dashboard", "log_out", java.util.Collections.emptyMap(), true, null, false, null, null);
    }

    public final void applyInvoiceShow() {
        trackShow("apply_invoice");
    }

    public final void applyInvoiceClick() {
        trackClick("apply_invoice");
    }

    public final void versionUpdateShow() {
        trackShow("version_update");
    }

    public final void versionUpdateClick() {
        trackClick("version_update");
    }

    public final void ratingEntryShow() {
        trackShow("rating_entry");
    }

    public final void ratingEntryClick() {
        trackClick("rating_entry");
    }

    /**
     * Name is "dashboard_" + element + "_click", so "privacy_policy" becomes
     * "dashboard_privacy_policy_click"; element is also passed as the element.
     */
    public final void trackClick(String element) {
        AnalyticsFacade.INSTANCE.track("dashboard_" + element + "_click", EventType.CLICK, "dashboard", element, java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    /**
     * Works like trackClick but with EventType.SHOW and a "_show" suffix, so "version_update"
     * gives "dashboard_version_update_show". A null element is concatenated as the text "null".
     */
    public final void trackShow(String element) {
        AnalyticsFacade.INSTANCE.track("dashboard_" + element + "_show", EventType.SHOW, "dashboard", element, java.util.Collections.emptyMap(), false, null, false, null, null);
    }
}
