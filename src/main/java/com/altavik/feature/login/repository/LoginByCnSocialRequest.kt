/*
 * Serializable social login payload whose fields sit under a data object, with some JSON keys
 * renamed to snake_case through SerialName.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginByCnSocialRequest(
    val data: Body
) {
    /**
     * The last three fields default to null, so callers may leave them out.
     */
    @Serializable
    data class Body(
        @SerialName("third_uid")
        val thirdUid: String,
        val type: Int,
        @SerialName("app_id")
        val appId: String,
        @SerialName("union_id")
        val unionId: String? = null,
        val nickname: String? = null,
        val avatar: String? = null,
    )
}
