/*
 * Mirrors an OkHttp Cookie as a plain serializable record, so cookies can be stored as JSON and
 * rebuilt later. fromCookie copies every field, and toCookie passes them back through
 * Cookie.Builder.
 */
package com.cybetor.core.network.cookie

import kotlinx.serialization.Serializable
import okhttp3.Cookie

@Serializable
data class SerializableCookie(
    val name: String,
    val value: String,
    val expiresAt: Long,
    val domain: String,
    val path: String,
    val secure: Boolean,
    val httpOnly: Boolean,
    val hostOnly: Boolean,
) {
    /**
     * Returns null instead of throwing when the builder rejects a stored field, such as a blank
     * name or an invalid domain.
     */
    fun toCookie(): Cookie? =
        try {
            val builder =
                Cookie.Builder()
                    .name(name)
                    .value(value)
                    .expiresAt(expiresAt)
                    .path(path)

            // These builder flags take no argument, so they are only called when the stored value
            // is true.
            if (secure) builder.secure()
            if (httpOnly) builder.httpOnly()

            // hostOnlyDomain keeps a host-only cookie limited to that exact host, while domain()
            // would also match its subdomains.
            if (hostOnly) {
                builder.hostOnlyDomain(domain)
            } else {
                builder.domain(domain)
            }

            builder.build()
        } catch (e: IllegalArgumentException) {
            null
        }

    companion object {
        fun fromCookie(c: Cookie): SerializableCookie {
            return SerializableCookie(
                name = c.name,
                value = c.value,
                expiresAt = c.expiresAt,
                domain = c.domain,
                path = c.path,
                secure = c.secure,
                httpOnly = c.httpOnly,
                hostOnly = c.hostOnly,
            )
        }
    }
}
