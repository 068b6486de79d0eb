/*
 * Decodes a message update result into a single flag.
 */
package com.altavik.feature.message.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing update_flag key decodes as false.
 */
@Serializable
data class MessageUpdateResult(
    @SerialName("update_flag")
    val updateFlag: Boolean = false,
)
