/*
 * Serializable client capabilities; the experimental API flag defaults to enabled.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexClientCapabilities(
    val experimentalApi: Boolean = true,
)
