/*
 * Opens settings, follows "Help and support" to the feedback form, types a message, submits it by
 * clicking the form's label view, and checks that the server's feedback store holds the text.
 */
package com.altavik.feature.setting

import android.widget.TextView
import app.settings2.ViewIds
import app.start.SignedInApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings' "Help and support" leads to the feedback form; what the user writes there reaches the server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {
    private val app = SignedInApp("13800000058")

    @After
    fun stop() = app.close()

    @Test
    fun feedbackWrittenOnTheSupportPageIsSent() {
        val settings = app.open("/setting")
        app.click(settings, "Help and support")
        val support = app.next()
        // The row may open the form at once or through one more screen, so one extra next() is
        // taken when needed.
        val feedback = if (support is FeedbackActivity) support else app.next()
        assertTrue(feedback is FeedbackActivity)
        val text = "The export button does nothing on my tablet"
        feedback.requireViewById<TextView>(ViewIds.editFormInput).text = text
        feedback.requireViewById<TextView>(ViewIds.editFormLabel).performClick()
        val sent = app.server.store.kind("feedback")
        app.waitFor { sent.isNotEmpty() }
        // A single record is expected, and the message only has to appear somewhere in its text.
        assertTrue(sent.values.single().toString(), text in sent.values.single().toString())
    }
}
