/*
 * Serializable mark request: markType is required, while expiry seconds default to zero and
 * auto-marking to false.
 */
package com.altavik.feature.feature_popup.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShowMarkRequest(
    @SerialName("mark_type")
    val markType: String,
    @SerialName("expire_seconds")
    val expireSeconds: Long = 0,
    @SerialName("auto_mark")
    val autoMark: Boolean = false,
)
