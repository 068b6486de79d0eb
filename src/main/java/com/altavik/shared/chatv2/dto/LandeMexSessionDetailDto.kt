/*
 * Session detail decoded from JSON, where a missing id or backend becomes an empty string and the
 * other fields become null.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LandeMexSessionDetailDto(
    val id: String = "",
    val title: String? = null,
    val backend: String = "",
    @SerialName("is_favorite") val isFavorite: Boolean? = null,
    @SerialName("legacy_migration") val legacyMigration: LandeMexMigrationMetadataDto? = null,
)
