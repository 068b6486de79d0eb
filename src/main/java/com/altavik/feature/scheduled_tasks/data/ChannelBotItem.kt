/*
 * Serializable bot record that maps snake_case JSON keys to properties, with empty or false
 * defaults for missing keys.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Channel bot data. */
@Serializable
data class ChannelBotItem(
    @SerialName("account_id") val accountId: String = "",
    @SerialName("channel_type") val channelType: String = "",
    @SerialName("bot_name") val botName: String = "",
    val enabled: Boolean = false,
    val status: String = "",
    @SerialName("error_message") val errorMessage: String = ""
) {
    /**
     * Computed without a backing field, so it is not serialized; true only when enabled and status
     * equals "active", case-sensitively.
     */
    val isActive: Boolean get() = enabled && status == "active"
}
