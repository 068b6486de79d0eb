/*
 * Converts a design value from a 375dp-wide layout into pixels for the current screen.
 */
package app.chat.input

import android.content.res.Resources
import kotlin.math.roundToInt

internal fun Resources.scaleForScreen(value: Int): Int {
    val widthDp = displayMetrics.widthPixels / displayMetrics.density
    // Wider than 562.5dp stops scaling. For example, 360dp gives a factor of 0.96.
    val factor = if (widthDp > 562.5f) 1f else widthDp / 375f
    return (value * factor * displayMetrics.density).roundToInt()
}
