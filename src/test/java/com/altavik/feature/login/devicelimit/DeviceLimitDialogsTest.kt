package com.altavik.feature.login.devicelimit

import android.content.Intent
import android.os.Looper
import app.result.SdkApi
import app.start.SignedInApp
import app.startup2.DeviceLimitGateTask
import com.altavik.feature.login.LoginActivity
import com.therouter.TheRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The device limit: once the account is used on more devices than the stand-in allows, this
 * device's next request is refused and a free user is offered the upgrade or to sign in again.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLimitDialogsTest {
    private val phone = "13800000081"
    private val app = SignedInApp(phone)
    private val account = TheRouter.get(SdkApi::class.java)!!

    @After
    fun stop() = app.close()

    @Test
    fun aFreeUserPastTheLimitSignsInAgain() {
        val user = app.server.store.users.values.single { it.phone == phone }
        // Another phone took the account's one device first.
        app.server.store.devices[user.id] = mutableListOf("other-phone")
        app.server.store.deviceLimit = 1
        // As the app starts it when its gate is on.
        DeviceLimitGateTask().run(app.app)
        // Its error observer subscribes on the main thread, as it has long before a request in the app.
        shadowOf(Looper.getMainLooper()).idle()
        app.open("/message")
        val sheet = app.dialog { "Signed in on too many devices" in app.texts(it) }
        app.click(sheet, "Sign in again")

        var started: Intent? = null
        app.waitFor { shadowOf(app.app).nextStartedActivity?.also { started = it } != null }
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        assertFalse(account.isReady)
        assertFalse(DeviceLimitManager.isKicked())
    }

    @Test
    fun aFreeUserKickedEarlierIsToldWhenAPageResumes() {
        // The flag that an earlier refusal left, kept across starts.
        DeviceLimitManager.setKicked()
        DeviceLimitGateTask().run(app.app)
        app.open("/message")
        app.dialog { "Signed in on too many devices" in app.texts(it) }
    }
}
