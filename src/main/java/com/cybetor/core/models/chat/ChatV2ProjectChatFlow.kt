package com.cybetor.core.models.chat

/** Resolves which chat stack to use for a project.
 *   - `forceLegacy` always wins over the project version.
 *   - Canonical project version values: `"v1"` (legacy) and `"v2"` (chat_v2).
 *   - Any other project version value falls back to the project id: a
 *     numeric-only id means legacy, anything else is treated as chat_v2.
 */
object ChatV2ProjectChatFlow {
    const val V2 = "v2"
    const val LEGACY = "legacy"

    /**
     * Needs at least one digit, so a blank id resolves to V2. Example: version "" with id " 42 "
     * gives legacy, and with "p-7" gives v2.
     */
    private val NUMERIC_PROJECT_ID_REGEX = "^\\d+\$".toRegex()

    /**
     * Returns LEGACY or V2, never the incoming version string.
     */
    fun resolve(projectVersion: String, projectId: String, forceLegacy: Boolean = false): String {
        if (forceLegacy) return LEGACY
        // Canonical one-to-one mapping of the trimmed project version.
        return when (projectVersion.trim()) {
            "v1" -> LEGACY
            "v2" -> V2
            else -> {
                // Fallback: no usable project version. Numeric-only ids are
                // legacy; anything else is chat_v2.
                if (NUMERIC_PROJECT_ID_REGEX.matches(projectId.trim())) LEGACY else V2
            }
        }
    }
}
