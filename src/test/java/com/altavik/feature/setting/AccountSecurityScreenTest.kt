/*
 * Drives the account-and-security screens of a signed-in test app: deleting the account, changing
 * the password by verification code, and binding Weixin. Each test opens /setting, clicks a row by
 * its text, and takes the next started activity with app.next(). The order of clicks and next()
 * calls must therefore follow the order in which screens start. Outcomes are checked on the test
 * server's store, by a direct login post, or by the latest toast, not by the UI alone.
 */
package com.altavik.feature.setting

import android.view.View
import android.widget.TextView
import app.login3.LoginViewIds
import app.start.SignedInApp
import com.altavik.feature.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Account and security (from settings) and the screens of its rows: password, bound accounts, closing the account. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityScreenTest {
    /**
     * The signed-in phone number; the password test repeats it as phone so it can sign in with the
     * new password.
     */
    private val app = SignedInApp("13800000056")

    @After
    fun stop() = app.close()

    @Test
    fun closingTheAccountDeletesItAndReturnsToLogin() {
        val settings = app.open("/setting")
        app.click(settings, "Account and security")
        val account = app.next()
        println("account and security: " + app.texts(account))
        app.click(account, "Delete account")
        // app.view throws while the row is absent. runCatching turns that into false, so the wait
        // keeps polling until the sheet with the toggle row shows.
        val sheet = app.dialog { runCatching { app.view(it, "close_account_toggle_row") }.isSuccess }
        app.view(sheet, "close_account_toggle_row").performClick()
        app.view(sheet, "close_account_confirm_button").performClick()
        // A second dialog, found by its "Delete" text, must be confirmed before the test waits on
        // the server.
        val confirm = app.dialog { "Delete" in app.texts(it) }
        app.click(confirm, "Delete")
        // Success means the server's user store is empty and the next started screen is
        // LoginActivity.
        app.waitFor { app.server.store.users.isEmpty() }
        assertTrue(app.next() is LoginActivity)
    }

    @Test
    fun changingThePasswordByCodeLetsThePhoneSignInWithIt() {
        val phone = "13800000056"
        val settings = app.open("/setting")
        app.click(settings, "Account and security")
        app.click(app.next(), "Change password")
        val change = app.next()
        change.requireViewById<TextView>(LoginViewIds.linkInput).text = phone
        // Clicking the hint view asks for a code. The wait polls until the server holds one for
        // this phone, and that code then goes into mainInput.
        change.requireViewById<View>(LoginViewIds.hint).performClick()
        app.waitFor { app.server.verificationCode(phone) != null }
        change.requireViewById<TextView>(LoginViewIds.mainInput).text = app.server.verificationCode(phone)
        // contentInput and tagInput both take the new password.
        change.requireViewById<TextView>(LoginViewIds.contentInput).text = "secret123"
        change.requireViewById<TextView>(LoginViewIds.tagInput).text = "secret123"
        change.requireViewById<View>(LoginViewIds.submitButton).performClick()
        // The change screen finishing is taken as the change being done. A raw login post with the
        // new password must then answer with code 0, and the full answer is the assertion's
        // message.
        app.waitFor { change.isFinishing }
        val answer = app.post("/usercenter/v1/data/passport/login", """{"data":{"phone":"$phone","password":"secret123"}}""")
        assertTrue(answer, answer.startsWith("""{"code":0"""))
    }

    @Test
    fun bindingWeixinWithoutItsAppSaysItIsUnavailable() {
        val settings = app.open("/setting")
        app.click(settings, "Account and security")
        app.click(app.next(), "Bind account")
        val bind = app.next()
        // The stand-in's list binds nothing, so each platform's row offers to bind; Weixin's comes first.
        app.waitFor { "Bind" in app.texts(bind) }
        app.click(bind, "Bind")
        // Waits for any toast to appear, then checks its text.
        app.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast())
    }
}
