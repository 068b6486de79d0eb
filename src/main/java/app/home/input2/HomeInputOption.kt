/*
 * Serializable selectable option; every field has a default, so it can be built without arguments.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputOption(
    val key: String = "",
    val value: String = "",
    val label: String = "",
    val isDefault: Boolean = false
) : Serializable {
    companion object
}
