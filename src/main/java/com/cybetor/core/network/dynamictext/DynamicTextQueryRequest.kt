/*
 * Request body for a dynamic-text query, giving the language keys to look up plus optional
 * language-code and module filters.
 */
package com.cybetor.core.network.dynamictext

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only languageKeys is required; the three filter lists default to null and belongClient defaults
 * to 2.
 */
@Serializable
data class DynamicTextQueryRequest(
    @SerialName("language_keys")
    val languageKeys: List<String>,
    @SerialName("include_language_codes")
    val includeLanguageCodes: List<String>? = null,
    @SerialName("exclude_language_codes")
    val excludeLanguageCodes: List<String>? = null,
    @SerialName("belong_client")
    val belongClient: Int = 2,
    @SerialName("belong_modules")
    val belongModules: List<String>? = null
)
