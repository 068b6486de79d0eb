package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ─────────────────────────────────────────────────────────────────────────────
// H5 推荐购买模块
// ─────────────────────────────────────────────────────────────────────────────

@Serializable
data class H5GuideRechargeSection(
    @SerialName("image_url") val imageUrl: String = "",
    val text: List<String> = emptyList(),
    val show: Boolean = false,
    @SerialName("redirect_path") val redirectPath: String = "",
) {
    /** A section is shown only when the server turns it on and gives its image. */
    fun isValid(): Boolean = show && imageUrl.isNotBlank()
}
