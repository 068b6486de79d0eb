package app.fetch

import app.setup.SetupSession
import java.util.regex.Pattern

class DomainWhitelist(
    private val configService: SetupSession
) {
    fun isAllowed(host: String): Boolean {
        if (host.isBlank()) return false
        val config = configService.store.value
        // Configured patterns are checked together with the built-in ones.
        val patterns = (config.resourceDomainWhiteList.orEmpty() + defaultPatterns).distinct()
        return patterns.any { matchesWildcard(it, host) }
    }

    /**
     * Only '*' is a wildcard; everything else matches literally, so "*.content.example" matches
     * "a.content.example" but not "content.example".
     */
    fun matchesWildcard(pattern: String, host: String): Boolean {
        val regex = buildString {
            for (ch in pattern) {
                when (ch) {
                    '*' -> append(".*")
                    else -> append(Pattern.quote(ch.toString()))
                }
            }
        }
        return Regex("^$regex$").matches(host)
    }

    private companion object {
        val defaultPatterns = listOf(
            "*.content.example"
        )
    }
}
