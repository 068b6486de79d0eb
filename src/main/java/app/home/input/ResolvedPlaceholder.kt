/*
 * Holds either literal text or a string resource id, both empty by default.
 */
package app.home.input

import androidx.annotation.StringRes

data class ResolvedPlaceholder(
    val text: String = "",
    @StringRes val resId: Int? = null
)
