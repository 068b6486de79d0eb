/*
 * Holds the model picker's sheet title, default key and model list.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputModelSelector(
    val enabled: Boolean = true,
    val sheetTitle: String = "",
    val defaultModelKey: String = "",
    val models: List<HomeInputLlmModel> = emptyList()
) : Serializable {
    /**
     * Requires enabled plus at least one model; defaultModelKey is not checked.
     */
    val isAvailable: Boolean
        get() = enabled && models.isNotEmpty()

    companion object
}
