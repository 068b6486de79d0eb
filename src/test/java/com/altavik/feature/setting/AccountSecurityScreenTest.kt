package com.altavik.feature.setting

import app.start.SignedInApp
import com.altavik.feature.login.LoginActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Account and security: closing the account, once agreed and confirmed, deletes it on the server and signs out to login. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityScreenTest {
    private val app = SignedInApp("13800000056")

    @After
    fun stop() = app.close()

    @Test
    fun closingTheAccountDeletesItAndReturnsToLogin() {
        val settings = app.open("/setting")
        app.click(settings, "Account and security")
        val account = app.next()
        println("account and security: " + app.texts(account))
        app.click(account, "Logout entry")
        val sheet = app.dialog { runCatching { app.view(it, "close_account_toggle_row") }.isSuccess }
        app.view(sheet, "close_account_toggle_row").performClick()
        app.view(sheet, "close_account_confirm_button").performClick()
        val confirm = app.dialog { "Logout confirm" in app.texts(it) }
        app.click(confirm, "Logout confirm")
        app.waitFor { app.server.store.users.isEmpty() }
        assertTrue(app.next() is LoginActivity)
    }
}
