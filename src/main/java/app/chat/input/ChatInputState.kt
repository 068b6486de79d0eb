package app.chat.input

/**
 * What the chat input bar shows and allows at one moment: its text, attachments and template, and
 * the voice input's panel and keyboard state. Every value has a default, so ChatInputState() is an
 * empty, enabled input with voice off.
 */
data class ChatInputState(
    val text: String = "",
    val attachments: List<AltavikInputAttachment> = emptyList(),
    val templateAttachment: TemplateAttachment? = null,
    val isEnabled: Boolean = true,
    val showPressToSpeakPanel: Boolean = false,
    val keyboardSuppressedByVoice: Boolean = false,
    val voiceAsKeyboard: Boolean = false,
    val voiceEntryMode: InputSourceKind = InputSourceKind.NONE,
)
