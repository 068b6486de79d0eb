/*
 * Binds AltavikInputState to an AltavikInputView built on the bare application, then reads back
 * the view tree. One test shows a failed attachment as a card whose remove button reports the
 * attachment through onAttachmentClearClick. That test also expects the attachment row to hide
 * once the state is empty. The other test checks that, while recording, the typed text and the
 * partial voice text are shown joined.
 */
package com.altavik.shared.input

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.chat.input.AltavikInputAttachment
import app.chat.input.AltavikInputState
import app.chat.input.AttachmentStatus
import app.chat.input.ChatInputCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AltavikInputViewTest {
    @Test
    fun theBarShowsTheStatesAttachmentAsACardWhoseClicksReachTheHost() {
        // No activity is needed; the view is built on the application context.
        val bar = AltavikInputView(RuntimeEnvironment.getApplication())
        val cleared = mutableListOf<AltavikInputAttachment>()
        bar.callbacks = ChatInputCallbacks(onAttachmentClearClick = { cleared += it })
        val report = AltavikInputAttachment(id = "f1", name = "report.pdf", status = AttachmentStatus.UPLOAD_FAILED)
        bar.bindState(AltavikInputState(attachments = listOf(report)))

        val texts = textsOf(bar)
        // Passing texts as the message shows every text found if the check fails.
        assertTrue(texts.toString(), "report.pdf" in texts && "Upload failed" in texts)
        // The card's last child is its remove button.
        val card = (bar.getChildAt(0) as ViewGroup).getChildAt(0).let { (it as ViewGroup).getChildAt(0) as ViewGroup }
        card.getChildAt(card.childCount - 1).performClick()
        // The callback must receive the same attachment that was bound.
        assertEquals(listOf(report), cleared)

        // An empty state has no attachments, so the bar's first child must go GONE.
        bar.bindState(AltavikInputState())
        assertEquals(View.GONE, bar.getChildAt(0).visibility)
    }

    @Test
    fun whileAVoiceInputRunsTheBarShowsTheTextWithTheLiveVoiceText() {
        val bar = AltavikInputView(RuntimeEnvironment.getApplication())
        bar.bindState(AltavikInputState(text = "Draw a ", voiceRecording = true, voicePartialText = "cat"))

        // Only the bar's visible direct children are searched, so hidden views cannot satisfy the
        // check.
        val shown = (0 until bar.childCount).map { bar.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
        // The typed text and the partial text must appear as one string: the text followed
        // directly by the voice text.
        assertTrue(shown.flatMap(::textsOf).toString(), "Draw a cat" in shown.flatMap(::textsOf))
    }

    /**
     * Collects the text of every TextView, EditText included, in depth-first order.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
