package com.altavik.feature.setting

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.common.ids.AppLocaleManager
import app.start.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Settings, then the language picker: a language tapped where it shows is saved on the server and as the app's
 * locale, and its row shows it chosen.
 */
@RunWith(RobolectricTestRunner::class)
class LanguageScreenTest {
    private val app = SignedInApp("13800000051")

    @After
    fun stop() = app.close()

    @Test
    fun choosingALanguageSetsTheAppLocale() {
        val settings = app.open("/setting")
        println("settings: " + app.texts(settings))
        assertTrue(settings is SettingActivity)

        val picker = app.open("/setting/language", settings)
        println("languages: " + app.texts(picker))
        tap(picker, "Español")
        app.waitFor { AppLocaleManager.storedOrDefaultLocaleTag() == "es" }
        assertEquals("es", app.server.store.users.values.single().language)
        app.waitFor { "Español" in runCatching { app.texts(app.view(picker, "progress_item_icon").parent) }.getOrDefault(emptyList()) }
    }

    /** Touches the middle of the shown text [text] on [screen]'s window: what lies there takes the tap. */
    private fun tap(screen: Activity, text: String) {
        val found = ArrayList<View>()
        app.waitFor { screen.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT); found.any { it.isShown } }
        val view = found.first { it.isShown }
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
    }
}
