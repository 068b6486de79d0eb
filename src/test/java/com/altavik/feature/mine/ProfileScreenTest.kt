package com.altavik.feature.mine

import app.start.SignedInApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings' "Edit profile" row opens the profile, which shows the account's nickname from the server. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    private val app = SignedInApp("13800000054")

    @After
    fun stop() = app.close()

    @Test
    fun theProfileShowsTheServersNickname() {
        val nickname = app.server.store.users.values.single().nickname
        val settings = app.open("/setting")
        app.click(settings, "Edit profile")
        val profile = app.next()
        assertTrue(profile is ProfileActivity)
        runCatching { app.waitFor { nickname in app.texts(profile) } }
        println("profile: " + app.texts(profile))
        assertTrue(nickname in app.texts(profile))
    }
}
