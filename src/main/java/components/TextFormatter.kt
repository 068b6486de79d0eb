package components

/**
 * Fills a string resource's placeholders (%s, %1$s...) with the given values, the way
 * String.format does; AccountSecurityActivity uses it to put the app name into a label.
 */
class TextFormatter private constructor() {
    fun format(template: String, vararg args: Any?): String = String.format(template, *args)

    companion object {
        private val instance = TextFormatter()

        @JvmStatic
        fun getInstance(): TextFormatter = instance
    }
}
