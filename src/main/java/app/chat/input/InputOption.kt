/*
 * Holds one selectable input option, printed under the AltavikInputOption name.
 */
package app.chat.input

data class InputOption(
    val key: String = "",
    val value: String = "",
    val label: String = "",
    val isDefault: Boolean = false
) {
    override fun toString(): String =
        "AltavikInputOption(key=$key, value=$value, label=$label, isDefault=$isDefault)"
}
