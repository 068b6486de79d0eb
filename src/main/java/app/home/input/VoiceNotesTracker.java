/*
 * Singleton that reports two text box voice notes analytics events: a recommended query being
 * shown and a guide task being clicked. Each event goes through AnalyticsFacade, with the item's
 * rank as its only parameter.
 */
package app.home.input;

import analytics3.AnalyticsFacade;
import analytics3.EventTracker;
import analytics3.EventType;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class VoiceNotesTracker {
    public static final VoiceNotesTracker instance = new VoiceNotesTracker();

    public final void trackRecommendQueryShown(int rank) {
        // Only the rank differs between calls; the event name, the type, the two text labels and
        // the trailing flags and nulls stay fixed.
        AnalyticsFacade.INSTANCE.track(
                "text_box_voice_notes_recommend_query_show",
                EventType.SHOW,
                "text_box",
                "voice_notes_recommend_query",
                MapsKt.mapOf(TuplesKt.to("rank", rank)),
                false,
                null,
                false,
                null,
                null);
    }

    public final void trackGuideClick(int rank) {
        AnalyticsFacade.INSTANCE.track(
                "text_box_voice_notes_guide_task_click",
                EventType.CLICK,
                "text_box",
                "voice_notes_guide_task",
                MapsKt.mapOf(TuplesKt.to("rank", rank)),
                false,
                null,
                false,
                null,
                null);
    }
}
