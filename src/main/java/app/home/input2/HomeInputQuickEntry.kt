/*
 * Serializable quick-entry settings; every field must be supplied.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputQuickEntry(
    val enabled: Boolean,
    val title: String,
    val sort: Int,
    val iconUrl: String
) : Serializable {
    /**
     * Disabled entries or blank titles make it unusable.
     */
    fun isUsable(): Boolean {
        return enabled && title.isNotBlank()
    }

    companion object
}
