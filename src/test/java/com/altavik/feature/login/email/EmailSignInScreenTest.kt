/*
 * Signs in by e-mail against the test server from end to end. The form is filled through its view
 * binding, and the code the server issued is read back and submitted. The test then checks that
 * the main screen starts and that the device's token maps to the address's user.
 */
package com.altavik.feature.login.email

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.result.SdkApi
import app.start.SignedInApp
import app.ui.binding4.LoginFormBinding
import com.altavik.feature.main.MainActivity
import com.therouter.TheRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The e-mail sign-in screen: a code sent to the address by the stand-in signs in as that address's account. */
@RunWith(RobolectricTestRunner::class)
class EmailSignInScreenTest {
    private val app = SignedInApp("13800000071")
    /**
     * Clears the account so the token checked at the end can only come from this sign-in.
     */
    private val account = TheRouter.get(SdkApi::class.java)!!.apply { clear() }

    @After
    fun stop() = app.close()

    @Test
    fun signingInByAnEmailedCodeLandsSignedIn() {
        val address = "reader@mail.example"
        val login = app.open("/login/email") as FragmentActivity
        // single() requires the screen to host exactly one fragment, and the binding wraps that
        // fragment's view.
        val form = LoginFormBinding.bind(login.supportFragmentManager.fragments.single().requireView())
        form.emailInput.setText(address)
        form.sendCodeButton.performClick()
        // Waits until the server holds a code and the send button has been disabled.
        app.waitFor { app.server.verificationCode(address) != null && !form.sendCodeButton.isEnabled }
        form.codeInput.setText(app.server.verificationCode(address))
        form.submitButton.performClick()

        var started: Intent? = null
        app.waitFor { shadowOf(app.app).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        val user = app.server.store.users.values.single { it.email == address }
        // The token stored for this device id must belong to the user with this address.
        assertEquals(user.id, app.server.store.tokens[account.deviceId])
    }
}
