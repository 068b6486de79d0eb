package com.altavik.feature.login.ab

import app.abtest.toText
import app.abtest.toValue
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A/B test config model.
 * - `abHeader`: A compact, free-form header string.
 * - `features`: Feature values keyed by name.
 */
@Serializable
data class AbTestConfig(
    @SerialName("ab_header")
    val abHeader: String = "",
    val features: Map<String, JsonElement> = emptyMap(),
) {
    companion object {
        /**
         * Empty header and no features.
         */
        fun createDefault(): AbTestConfig = AbTestConfig()
    }

    /**
     * Null when the key is absent.
     */
    fun getFeature(key: String): Any? = features[key]?.let(::toValue)

    /**
     * Builds the header value.
     *
     * Format:
     * - If `features` is empty, returns `abHeader`.
     * - Otherwise builds `k=v` pairs separated by `;`, prefixed with `abHeader|` when `abHeader` is not blank.
     */
    fun toHeaderString(): String {
        // Entries follow the map's iteration order, e.g. abHeader "x" with features a, b gives
        // "x|a=<a>;b=<b>".
        if (features.isNotEmpty()) {
            return features.entries
                .joinToString(separator = ";") { (k, v) ->
                    "$k=${toText(v)}"
                }
                .let { kv -> if (abHeader.isBlank()) kv else "$abHeader|$kv" }
        }
        // With no features the header is returned as is, even when blank.
        return abHeader
    }

}
