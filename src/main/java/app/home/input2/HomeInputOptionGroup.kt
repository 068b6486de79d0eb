/*
 * Serializable group holding a list of options plus its key, titles, type and default value.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputOptionGroup(
    val key: String = "",
    val title: String = "",
    val sheetTitle: String = "",
    val type: String = "",
    val defaultValue: String = "",
    val options: List<HomeInputOption> = emptyList()
) : Serializable {
    companion object
}
