/*
 * Holds an optional plugin reference and checks, through sanitize, whether it carries usable
 * identifying text.
 */
package app.ralvedor

data class LandeMexOfficialPluginReferencePayload(
    val displayName: String?,
    val pluginName: String?,
    val pluginPath: String?,
    val pluginId: String?
) {
    /**
     * The display name is ignored here; for example, a name, path and id of only spaces give
     * false.
     */
    fun hasPluginReference(): Boolean {
        return sanitize(pluginName) != null ||
            sanitize(pluginPath) != null ||
            sanitize(pluginId) != null
    }
}

/** Trimmed text, or null when nothing but blanks remains. */
internal fun sanitize(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }
