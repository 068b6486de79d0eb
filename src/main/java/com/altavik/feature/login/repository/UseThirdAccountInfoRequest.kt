/*
 * Body for useThirdAccountInfo, sending the chosen third-party authorization id as third_auth_id.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UseThirdAccountInfoRequest(
    @SerialName("third_auth_id") val thirdAuthId: Int,
)
