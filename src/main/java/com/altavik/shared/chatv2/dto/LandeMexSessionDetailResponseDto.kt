/*
 * Response wrapper in which a missing session decodes to an all-default detail, next to an
 * optional top-level title.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexSessionDetailResponseDto(
    val session: LandeMexSessionDetailDto = LandeMexSessionDetailDto(),
    val title: String? = null,
)
