package com.cybetor.core.network.dynamictext

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 词条结果项。
 */
@Serializable
data class DynamicTextItemDto(
    @SerialName("language_key")
    val languageKey: String,
    @SerialName("belong_module")
    val belongModule: String = "",
    @SerialName("is_deleted")
    val isDeleted: Boolean = false,
    @SerialName("language_list")
    val languageList: List<DynamicTextTranslationDto> = emptyList()
)
