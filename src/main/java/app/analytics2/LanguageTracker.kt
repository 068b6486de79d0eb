/*
 * Sends a dashboard click event when the user picks a language, reporting a normalized form of the
 * given name.
 */
package app.analytics2

import analytics3.AnalyticsFacade
import analytics3.EventType

object LanguageTracker {
    fun trackSelect(trackName: String) {
        // Only spaces are replaced, so "Brazilian Portuguese" becomes "brazilian_portuguese".
        val language = trackName.lowercase().replace(' ', '_')
        AnalyticsFacade.track(
            eventName = "dashboard_language_select_click",
            type = EventType.CLICK,
            infoOrigin = "dashboard",
            infoEntity = "language_select",
            spec = mapOf("language" to language),
        )
    }
}
