/*
 * Holds up to three candidate display strings, checked in a fixed priority order.
 */
package app.ralvedor

data class LandeMexDisplayTextEntry(
    val text: String? = null,
    val label: String? = null,
    val fallback: String? = null
) {
    /**
     * Returns true even when every present value is blank, so it can be true while
     * resolveDisplayText returns null.
     */
    fun hasDisplayText(): Boolean {
        return text != null || label != null || fallback != null
    }

    fun resolveDisplayText(): String? {
        return text?.takeIf { it.isNotBlank() }
            ?: label?.takeIf { it.isNotBlank() }
            ?: fallback?.takeIf { it.isNotBlank() }
    }
}
