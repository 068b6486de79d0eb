package app.storage2

import android.net.Uri

object UserAgentHelper {
    @Volatile private var userAgentSuffix: String = ""

    // Only hosts matching one of these entries get the suffix appended: an entry with a leading dot
    // matches its subdomains, any other entry matches the host itself and its subdomains.
    private val TRUSTED_HOSTS = listOf(
        ".songs.example",
        ".portal.example",
        ".vendor.example",
        "portal.example",
        "workspace.example",
    )

    private fun isTrustedHost(url: String): Boolean {
        // A URL that fails to parse or has no host gives an empty host, which is never trusted.
        val host = runCatching { Uri.parse(url).host }.getOrNull().orEmpty().lowercase()
        if (host.isEmpty()) return false
        return TRUSTED_HOSTS.any { entry ->
            if (entry.startsWith(".")) {
                host.endsWith(entry)
            } else {
                // The dot check keeps "evilportal.example" from matching "portal.example".
                host == entry || host.endsWith(".$entry")
            }
        }
    }

    fun buildUserAgent(defaultUserAgent: String, url: String): String {
        val normalizedDefault = defaultUserAgent
        val suffix = userAgentSuffix
        // A blank suffix leaves the user agent unchanged for every host.
        if (suffix.isBlank()) return normalizedDefault
        if (!isTrustedHost(url)) return normalizedDefault
        return "$normalizedDefault $suffix"
    }

    fun setUserAgentSuffix(suffix: String) {
        userAgentSuffix = suffix
    }
}
