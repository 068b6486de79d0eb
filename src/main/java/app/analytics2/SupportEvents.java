/*
 * Sends support-related events through AnalyticsFacade.INSTANCE.track. The first two use page
 * "dashboard" and an empty property map. The support-type events use page "dashboard_support_type"
 * and a one-entry map built with Kotlin's mapOf and to, keyed "device_sn" with a constant value.
 * Names join page, element and kind, so "dashboard_support_type" with "page" gives
 * "dashboard_support_type_page_show".
 */
package app.analytics2;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class SupportEvents {

    public static final SupportEvents INSTANCE = new SupportEvents();

    public final void supportShow() {
        AnalyticsFacade.INSTANCE.track("dashboard_support_show", EventType.SHOW, "dashboard", "support", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void supportClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_support_click", EventType.CLICK, "dashboard", "support", java.util.Collections.emptyMap(), false, null, false, null, null);
    }

    public final void supportTypePageShow() {
        // mapOf builds a new read-only map on each call, unlike the shared empty map used by the
        // first two methods.
        AnalyticsFacade.INSTANCE.track("dashboard_support_type_page_show", EventType.SHOW, "dashboard_support_type", "page", MapsKt.mapOf(TuplesKt.to("device_sn", "")), false, null, false, null, null);
    }

    public final void supportTypeSkywokNoteClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_support_type_skywok_note_click", EventType.CLICK, "dashboard_support_type", "skywok_note", MapsKt.mapOf(TuplesKt.to("device_sn", "")), false, null, false, null, null);
    }

    public final void supportTypeSkywokAppClick() {
        AnalyticsFacade.INSTANCE.track("dashboard_support_type_skywok_app_click", EventType.CLICK, "dashboard_support_type", "skywok_app", MapsKt.mapOf(TuplesKt.to("device_sn", "")), false, null, false, null, null);
    }
}
