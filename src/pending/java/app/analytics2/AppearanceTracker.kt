package app.analytics2

import analytics3.AnalyticsFacade
import analytics3.EventTracker
import analytics3.EventType
import settings.theme.ThemeMode

object AppearanceTracker {
    fun trackSelect(mode: ThemeMode) {
        EventTracker.track(
            analyticsRecorder = AnalyticsFacade,
            eventName = "dashboard_appearance_select_click",
            eventType = EventType.CLICK,
            businessBoundary = "dashboard",
            targetId = "appearance_select",
            payload = mapOf("mode" to mode.modeLabel()),
        )
    }

    /**
     * Fixed labels keep the payload stable if constants are renamed; with no else branch, a new
     * ThemeMode fails to compile until mapped here.
     */
    private fun ThemeMode.modeLabel(): String {
        return when (this) {
            ThemeMode.FOLLOW_SYSTEM -> "system"
            ThemeMode.LIGHT -> "light"
            ThemeMode.DARK -> "dark"
        }
    }
}
