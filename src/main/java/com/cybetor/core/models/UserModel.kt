/*
 * Serializable user model whose only field is the name string.
 */
package com.cybetor.core.models

import kotlinx.serialization.Serializable

@Serializable
data class UserModel(
    val name: String,
)
