package app.gesture

/** Where a finger holding the voice button is: over the send area, the cancel area, or neither. */
enum class VoiceInputTarget {
    NONE,
    SEND,
    CANCEL,
}
