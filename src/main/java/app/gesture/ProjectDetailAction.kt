package app.gesture

/** What releasing the voice button does: send the recording, drop it, or turn it into text. */
enum class ProjectDetailAction {
    SEND,
    CANCEL,
    TRANSCRIBE,
}
