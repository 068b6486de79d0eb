/*
 * Login payload whose phone and password are nested under a "data" object when serialized, rather
 * than placed at the top level.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class LoginByCnAccountRequest(
    val data: Body
) {

    @Serializable
    data class Body(
        // phone number
        val phone: String,

        // password
        val password: String
    )
}
