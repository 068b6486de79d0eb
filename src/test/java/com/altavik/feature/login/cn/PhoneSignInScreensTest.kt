package com.altavik.feature.login.cn

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.result.SdkApi
import app.start.SignedInApp
import com.altavik.feature.main.MainActivity
import com.fenvetra.tiangong.R
import com.therouter.TheRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in screens that take a phone's code from the stand-in: phone login, and binding a phone
 * after a third-party sign-in. Each signs in as the phone's account and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneSignInScreensTest {
    private val app = SignedInApp("13800000061")
    private val account = TheRouter.get(SdkApi::class.java)!!.apply { clear() }

    @After
    fun stop() = app.close()

    @Test
    fun signingInByCodeLandsSignedIn() {
        val phone = "13800000062"
        // As the sign-in start screen opens it once the agreement is accepted there.
        TheRouter.build("/phone_login").withBoolean("agreedProtocol", true).navigation(app.app)
        val login = app.next()
        login.requireViewById<TextView>(R.id.login_et_phone).text = phone
        login.requireViewById<View>(R.id.login_tv_resend).performClick()
        // The countdown shows once the code is sent; the screen takes no sign-in while it sends.
        app.waitFor { app.texts(login).any { it.startsWith("Resend (") } }
        login.requireViewById<TextView>(R.id.login_et_code).text = app.server.verificationCode(phone)
        login.requireViewById<View>(R.id.login_btn_submit).performClick()
        assertSignedInAs(phone)
    }

    @Test
    fun bindingAPhoneAfterAThirdPartySignInLandsSignedIn() {
        val phone = "13800000063"
        // As the sign-in start screen opens it when a WeChat sign-in needs a phone.
        TheRouter.build("/bind_phone").withString("userId", "wx-openid").withInt("socialType", 2)
            .withString("socialAppId", "wx-app").withString("loginMethod", "WeChat").navigation(app.app)
        val bind = app.next()
        bind.requireViewById<TextView>(R.id.main_input).text = phone
        bind.requireViewById<View>(R.id.hint).performClick()
        app.waitFor { app.server.verificationCode(phone) != null }
        bind.requireViewById<TextView>(R.id.link_input).text = app.server.verificationCode(phone)
        bind.requireViewById<View>(R.id.title).performClick()
        assertSignedInAs(phone)
    }

    /** The main screen starts, and the account holds the token that the stand-in issued to [phone]'s user. */
    private fun assertSignedInAs(phone: String) {
        var started: Intent? = null
        app.waitFor { shadowOf(app.app).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        val user = app.server.store.users.values.single { it.phone == phone }
        assertEquals(user.id, app.server.store.tokens[account.deviceId])
    }
}
