package app.settings2

import app.analytics2.DashboardEvents

/**
 * The settings screen calls prepare then commit before it opens the preference settings: the
 * entry's click is marked, then tracked once.
 */
object ProfileNavigator {
    private var pending = false

    fun prepare() {
        pending = true
    }

    fun commit() {
        if (!pending) return
        pending = false
        DashboardEvents.INSTANCE.trackClick("preference_settings")
    }
}
