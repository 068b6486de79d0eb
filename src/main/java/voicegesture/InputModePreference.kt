package voicegesture

/** The preferred input mode (keyboard or voice) per user and page scene; keyboard where none is kept. */
class InputModePreference {
    private val modes = mutableMapOf<Key, Mode>()

    data class Key(val userId: String, val scene: String)

    enum class Mode {
        KEYBOARD,
        VOICE,
    }

    fun preferredMode(key: Key): Mode = modes[key] ?: Mode.KEYBOARD
}
