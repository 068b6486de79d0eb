package content

/** What the composer shows as its hint: the default, a custom one, or disabled. */
sealed class ComposerState {
    object Default : ComposerState()

    object Disabled : ComposerState()

    data class Custom(val hint: String) : ComposerState()
}
