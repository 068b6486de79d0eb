/*
 * Holds STS credentials decoded from JSON with snake_case keys.
 */
package com.altavik.client.analytics

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Every field has a default, so missing keys fall back to it instead of failing decoding.
 */
@Serializable
data class AliyunStsResponse(
    @SerialName("access_key_id") val accessKeyId: String = "",
    @SerialName("access_key_secret") val accessKeySecret: String = "",
    @SerialName("security_token") val securityToken: String = "",
    @SerialName("expire_seconds") val expireSeconds: Long = 0
)
