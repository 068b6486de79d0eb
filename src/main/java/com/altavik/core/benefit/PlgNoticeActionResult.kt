/*
 * Decodes an integer from key result; an absent value becomes 0.
 */
package com.altavik.core.benefit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlgNoticeActionResult(
    @SerialName("result")
    val result: Int = 0
)
