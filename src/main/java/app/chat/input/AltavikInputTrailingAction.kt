/*
 * Describes one trailing input action: label, id, icon type, and enabled and visible flags, all
 * required.
 */
package app.chat.input

data class AltavikInputTrailingAction(
    val label: String,
    val id: String,
    val iconType: TrailingIconType,
    val enabled: Boolean,
    val visible: Boolean
)
