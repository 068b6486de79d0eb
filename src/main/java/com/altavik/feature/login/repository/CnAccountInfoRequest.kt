/*
 * Serializable request whose data field defaults to an empty, fieldless Body.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class CnAccountInfoRequest(val data: Body = Body()) {
    @Serializable
    class Body
}
