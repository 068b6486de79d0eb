/*
 * Tests minor mode: binding a guardian phone by its code, entering the PIN twice, and the
 * minor_mode record this leaves on the server. It also checks that a PIN confirmation survives the
 * activity being recreated, and that the toggle switch's silent set notifies nobody. app.view
 * finds views by id name and throws while a view is absent. Every step therefore waits, through
 * runCatching, for the next view to appear before it types. The server record is read as enabled,
 * guardian_phone and password, with surrounding quotes trimmed from JSON strings.
 */
package com.altavik.feature.setting.minor

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.start.SignedInApp
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings' minor mode row, then binding a guardian's phone by its code and setting the password. */
@RunWith(RobolectricTestRunner::class)
class MinorModeScreenTest {
    private val app = SignedInApp("13800000052")

    @After
    fun stop() = app.close()

    @Test
    fun turningMinorModeOnSetsThePasswordOnTheServer() {
        val settings = app.open("/setting")
        app.click(settings, "Minor mode")
        val minor = app.next()
        // Each test binds a different guardian number.
        val guardian = "13900000052"
        // With no guardian bound yet, the screen opens at binding the guardian's phone.
        app.waitFor { runCatching { app.view(minor, "phone_input") }.isSuccess }
        println("minor mode: " + app.texts(minor))
        (app.view(minor, "phone_input") as TextView).text = guardian
        // Asking for a code is what brings up code_input. The code typed there is the one the test
        // server issued for this guardian.
        app.view(minor, "phone_send_code_button").performClick()
        app.waitFor { runCatching { app.view(minor, "code_input") }.isSuccess }
        (app.view(minor, "code_input") as TextView).text = app.server.verificationCode(guardian)
        // The PIN goes in twice, once to set it and once to confirm it. Before each entry the test
        // waits for an empty pin_input, so the confirmation is not typed into the still-filled
        // first field.
        for (pin in listOf("2468", "2468")) {
            app.waitFor { runCatching { app.view(minor, "pin_input") }.isSuccess && (app.view(minor, "pin_input") as MinorModePinInputView).getText().isEmpty() }
            (app.view(minor, "pin_input") as MinorModePinInputView).setText(pin, notify = true)
        }
        val mode = app.server.store.kind("minor_mode")
        app.waitFor { mode.isNotEmpty() }
        println("minor mode after: " + app.texts(minor))
        // enabled must read "true", and the other two fields must match what was typed.
        assertEquals(listOf("true", guardian, "2468"), listOf("enabled", "guardian_phone", "password").map { mode.values.single()[it].toString().trim('"') })
    }

    @Test
    fun aTurnedScreenKeepsThePasswordItIsConfirming() {
        val settings = app.open("/setting")
        app.click(settings, "Minor mode")
        var intent: Intent? = null
        // The started intent is captured instead of calling app.next(). The activity is then built
        // from it with an ActivityController, which is what allows recreate() further down.
        app.waitFor { shadowOf(app.app).nextStartedActivity?.also { intent = it } != null }
        val minor = Robolectric.buildActivity(MinorModeActivity::class.java, intent).setup()
        val guardian = "13900000053"
        app.waitFor { runCatching { app.view(minor.get(), "phone_input") }.isSuccess }
        (app.view(minor.get(), "phone_input") as TextView).text = guardian
        app.view(minor.get(), "phone_send_code_button").performClick()
        app.waitFor { runCatching { app.view(minor.get(), "code_input") }.isSuccess }
        (app.view(minor.get(), "code_input") as TextView).text = app.server.verificationCode(guardian)
        app.waitFor { runCatching { app.view(minor.get(), "pin_input") }.isSuccess }
        (app.view(minor.get(), "pin_input") as MinorModePinInputView).setText("2468", notify = true)
        // The prompt changing to "Confirm your PIN" shows that the first entry was taken.
        app.waitFor { "Confirm your PIN" in app.texts(minor.get()) }
        // The device is turned while the PIN is being confirmed.
        minor.recreate()
        // After recreation the prompt must still ask for confirmation, so one more entry completes
        // the same first PIN rather than starting over.
        app.waitFor { "Confirm your PIN" in app.texts(minor.get()) }
        (app.view(minor.get(), "pin_input") as MinorModePinInputView).setText("2468", notify = true)
        val mode = app.server.store.kind("minor_mode")
        app.waitFor { mode.isNotEmpty() }
        assertEquals(listOf("true", guardian, "2468"), listOf("enabled", "guardian_phone", "password").map { mode.values.single()[it].toString().trim('"') })
    }

    @Test
    fun aSilentSetDuringATapsAnimationNotifiesNothing() {
        // The switch is built directly from the app context with no attribute set, so no screen is
        // needed.
        val toggle = MinorModeToggleSwitch(app.app, null)
        val heard = mutableListOf<Boolean>()
        toggle.setOnCheckedChangeListener { heard += it }
        toggle.performClick()
        // The server's state sets the switch back, silently, while the tap's animation still runs.
        toggle.setChecked(false, animate = false, notify = false)
        // Runs a second of main-looper time so the tap's animation can finish. The empty list
        // means neither the tap nor the silent set reached the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(emptyList<Boolean>(), heard)
    }
}
