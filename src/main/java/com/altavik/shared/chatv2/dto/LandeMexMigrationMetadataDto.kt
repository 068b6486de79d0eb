/*
 * Nests an optional banner under the JSON key target_banner, decoded as
 * LandeMexMigrationBannerDto.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LandeMexMigrationMetadataDto(
    @SerialName("target_banner") val targetBanner: LandeMexMigrationBannerDto? = null,
)
