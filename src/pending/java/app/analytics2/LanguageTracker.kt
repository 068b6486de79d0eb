package app.analytics2

import analytics3.AnalyticsFacade
import analytics3.EventTracker
import analytics3.EventType

object LanguageTracker {
    fun trackSelect(trackName: String) {
        // "Traditional Chinese" becomes "traditional_chinese"; only spaces are replaced, and
        // lowercase() uses the invariant locale.
        val language = trackName.lowercase().replace(' ', '_')
        EventTracker.track(
            analyticsRecorder = AnalyticsFacade,
            eventName = "dashboard_language_select_click",
            eventType = EventType.CLICK,
            businessBoundary = "dashboard",
            targetId = "language_select",
            payload = mapOf("language" to language),
        )
    }
}
