/*
 * Sends a dashboard click event when the user picks a theme mode, with the mode reported as a
 * fixed lowercase label.
 */
package app.analytics2

import analytics3.AnalyticsFacade
import analytics3.EventType
import theme.ThemeSettings.Mode as ThemeMode

object AppearanceTracker {
    fun trackSelect(mode: ThemeMode) {
        AnalyticsFacade.track(
            eventName = "dashboard_appearance_select_click",
            type = EventType.CLICK,
            infoOrigin = "dashboard",
            infoEntity = "appearance_select",
            spec = mapOf("mode" to mode.modeLabel()),
        )
    }

    /**
     * With no else branch, this when stops compiling if a Mode value is added without a label.
     */
    private fun ThemeMode.modeLabel(): String {
        return when (this) {
            ThemeMode.FOLLOW_SYSTEM -> "system"
            ThemeMode.LIGHT -> "light"
            ThemeMode.DARK -> "dark"
        }
    }
}
