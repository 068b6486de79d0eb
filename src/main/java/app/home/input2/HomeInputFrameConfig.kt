/*
 * Configures the home input frame and decides whether it shows.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputFrameConfig(
    val enabled: Boolean = true,
    val placeholder: String = "",
    val optionGroups: List<Any> = emptyList(),
    val modelSelector: HomeInputModelSelector? = null
) : Serializable {
    /**
     * False when disabled or when nothing would render: blank placeholder, no option groups and no
     * available model selector.
     */
    val shouldShow: Boolean
        get() = enabled && (placeholder.isNotBlank() || optionGroups.isNotEmpty() || modelSelector?.isAvailable == true)

    companion object
}
