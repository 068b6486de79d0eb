/*
 * Decoded success flag, which reads as false when the "success" field is absent.
 */
package com.altavik.feature.feature_popup.data

import kotlinx.serialization.Serializable

@Serializable
data class ShowMarkResult(
    val success: Boolean = false,
)
