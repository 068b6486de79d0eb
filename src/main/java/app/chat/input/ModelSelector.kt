package app.chat.input

data class ModelSelector(
    val enabled: Boolean = true,
    val sheetTitle: String = "",
    val defaultModelKey: String = "",
    val models: List<LlmModelInput> = listOf()
) {
    /**
     * Nested models print through LlmModelInput's own toString, so the whole list appears with its
     * Altavik names.
     */
    override fun toString(): String =
        "AltavikInputModelSelector(enabled=$enabled, sheetTitle=$sheetTitle, " +
            "defaultModelKey=$defaultModelKey, models=$models)"
}
