/*
 * Tests what is reached from settings' preferences (the appearance picker and the takeover
 * choices), plus the device support page. preferences() is the shared path: it opens settings,
 * checks the version footer, clicks Preferences and asserts the preferences screen. The theme test
 * changes the process-wide night mode and ThemeSettings.mode. stop() therefore puts both back to
 * follow-system before closing the app, so later tests in the same JVM start from the default.
 */
package com.altavik.feature.setting

import androidx.appcompat.app.AppCompatDelegate
import app.settings2.ViewIds
import app.start.SignedInApp
import com.altavik.feature.setting.takeover.TakeoverSettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import theme.ThemeManager
import theme.ThemeSettings

/** Settings' preferences: the appearance picker and the takeover choices; the device support page. */
@RunWith(RobolectricTestRunner::class)
class PreferenceScreensTest {
    private val app = SignedInApp("13800000061")

    @After
    fun stop() {
        // Both the kept setting and AppCompat's default mode are reset; resetting only one would
        // leave the other changed for the next test.
        ThemeSettings.mode = ThemeSettings.Mode.FOLLOW_SYSTEM
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        app.close()
    }

    /** Settings (its footer names the app's version), then its preferences. */
    private fun preferences() = app.open("/setting").let { settings ->
        assertTrue(app.texts(settings).toString(), "Version:5.8.5" in app.texts(settings))
        app.click(settings, "Preferences")
        app.next().also { assertTrue(it is PreferenceSettingsActivity) }
    }

    @Test
    fun aPickedThemeIsKeptAndApplied() {
        // A change of night mode recreates every AppCompat activity still registered; those that the
        // earlier tests in this JVM left behind belong to torn-down windows, so they are let go.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        val preferences = preferences()
        // The info header opens the appearance picker.
        preferences.requireViewById<android.view.View>(ViewIds.headerInfoLayout).performClick()
        val appearance = app.next()
        println("appearance: " + app.texts(appearance))
        app.click(appearance, "Dark")
        // Picking Dark finishes the picker, and a fresh AppearanceActivity is started in its
        // place.
        assertTrue(appearance.isFinishing)
        val reopened = app.next()
        assertTrue(reopened is AppearanceActivity)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // The next start applies the kept choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // The default mode was reset just above, so MODE_NIGHT_YES can only come back from the
        // choice kept in ThemeSettings.
        ThemeManager.applyTheme()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aTakeoverChoiceIsSavedOnTheServer() {
        val preferences = preferences()
        preferences.requireViewById<android.view.View>(ViewIds.headerCountLayout).performClick()
        val takeover = app.next()
        assertTrue(takeover is TakeoverSettingActivity)
        // Waits until all three choice rows show "Ask me first", which means the choices have
        // loaded.
        app.waitFor { app.texts(takeover).count { it == "Ask me first" } == 3 }
        println("takeover: " + app.texts(takeover))
        app.click(takeover, "Ask me first")
        // The loading title view acts as the save control, and the screen finishing marks the save
        // as done.
        takeover.requireViewById<android.view.View>(ViewIds.loadingTitleText).performClick()
        app.waitFor { takeover.isFinishing }
        val kept = app.server.store.kind("takeover").values.single()
        // After the click, control_add_more is expected to be "2" and the other two "1". The JSON
        // elements are compared through toString, so numbers are compared as text.
        assertEquals(listOf("2", "1", "1"), listOf("control_add_more", "control_todo_list", "control_ppt_outline").map { kept[it].toString() })
    }

    @Test
    fun theDeviceSupportPageLeadsToTheFeedbackForm() {
        val device = app.open("/setting/support/device")
        // The device support page finishes at once and starts the feedback form.
        assertTrue(device is DeviceSupportActivity && device.isFinishing)
        assertTrue(app.next() is FeedbackActivity)
    }
}
