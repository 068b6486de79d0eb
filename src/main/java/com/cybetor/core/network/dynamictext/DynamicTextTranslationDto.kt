/*
 * Describes one translation entry decoded from snake_case JSON keys; languageName and updatedAtMs
 * may be absent, while languageCode and wordsDesc must be present.
 */
package com.cybetor.core.network.dynamictext

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class DynamicTextTranslationDto(
    @SerialName("language_code") val languageCode: String,
    @SerialName("language_name") val languageName: String = "",
    @SerialName("words_desc") val wordsDesc: String,
    @SerialName("updated_at_ms") val updatedAtMs: Long? = null,
)
