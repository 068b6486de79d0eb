/*
 * Serializable client identity whose name and platform default to an Android example client.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexClientInfo(
    val name: String = "example-android",
    val platform: String = "android",
)
