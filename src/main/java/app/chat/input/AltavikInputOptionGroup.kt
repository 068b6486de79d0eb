/*
 * Holds one titled group of input options; every field defaults to empty.
 */
package app.chat.input

data class AltavikInputOptionGroup(
    val key: String = "",
    val title: String = "",
    val sheetTitle: String = "",
    val type: String = "",
    val defaultValue: String = "",
    val options: List<InputOption> = emptyList(),
)
