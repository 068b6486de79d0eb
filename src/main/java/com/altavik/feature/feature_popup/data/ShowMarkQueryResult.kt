/*
 * Decoded reply on whether the mark should show; a missing "need_show" reads as false.
 */
package com.altavik.feature.feature_popup.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShowMarkQueryResult(
    @SerialName("need_show")
    val needShow: Boolean = false,
)
