/*
 * Checks InputRules.canSubmit. The default input state can be submitted when canSend is true, and
 * each of these blocks it: canSend false, a disabled input, or a shown press-to-speak panel.
 */
package app.home.input

import app.chat.input.ChatInputState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class InputRulesTest {

    @Test
    fun submitFollowsTheSendCheck() {
        assertTrue(InputRules.canSubmit(ChatInputState(), canSend = true))
        assertFalse(InputRules.canSubmit(ChatInputState(), canSend = false))
        assertFalse(InputRules.canSubmit(ChatInputState(isEnabled = false), canSend = true))
        assertFalse(InputRules.canSubmit(ChatInputState(showPressToSpeakPanel = true), canSend = true))
    }
}
