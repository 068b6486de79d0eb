package voicegesture

/** Remembers the input mode (keyboard or voice) last used, per user and page scene. */
class InputModePreference {
    private val modes = mutableMapOf<Key, Mode>()

    data class Key(val userId: String, val scene: String)

    enum class Mode {
        KEYBOARD,
        VOICE,
    }

    fun preferredMode(key: Key): Mode = modes[key] ?: Mode.KEYBOARD
}
