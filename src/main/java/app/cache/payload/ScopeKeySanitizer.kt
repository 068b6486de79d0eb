/*
 * Trims a string and maps every character outside [A-Za-z0-9_-] to an underscore.
 */
package app.cache.payload

object ScopeKeySanitizer {
    fun String.sanitizeKey(): String = trim().replace(Regex("[^A-Za-z0-9_-]"), "_")
}
