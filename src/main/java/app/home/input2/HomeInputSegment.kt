/*
 * Serializable piece of text, a reference, or both.
 */
package app.home.input2

import java.io.Serializable

data class HomeInputSegment(
    val text: String? = null,
    val reference: HomeInputReference? = null
) : Serializable {
    /**
     * Null or blank text with no reference counts as empty.
     */
    val isEmpty: Boolean
        get() = text.isNullOrBlank() && reference == null

    companion object
}
