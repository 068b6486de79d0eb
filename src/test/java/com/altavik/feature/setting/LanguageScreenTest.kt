package com.altavik.feature.setting

import app.common.ids.AppLocaleManager
import app.start.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings, then the language picker: choosing a language saves it on the server and as the app's locale. */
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
        app.click(picker, "Deutsch")
        app.waitFor { AppLocaleManager.storedOrDefaultLocaleTag() == "de" }
        assertEquals("de", app.server.store.users.values.single().language)
    }
}
