/*
 * Carries one required action string, serialized under its property name action.
 */
package com.altavik.core.benefit

import kotlinx.serialization.Serializable

@Serializable
data class PlgNoticeActionRequest(
    val action: String
)
