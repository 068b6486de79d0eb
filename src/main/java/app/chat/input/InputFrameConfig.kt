package app.chat.input

/** The input frame a skill reference sets up: placeholder, option groups and model selector. */
data class InputFrameConfig(
    val enabled: Boolean = true,
    val placeholder: String = "",
    val optionGroups: List<AltavikInputOptionGroup> = emptyList(),
    val modelSelector: ModelSelector? = null,
)
