/*
 * Holds an optional show flag; a missing key yields null, not false.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexMigrationBannerDto(
    val show: Boolean? = null,
)
