/*
 * Serializable record for one channel binding that maps snake_case JSON keys to properties, each
 * defaulting to empty when absent.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChannelBindingItem(
    @SerialName("binding_key") val bindingKey: String = "",
    @SerialName("display_name") val displayName: String = "",
    @SerialName("channel_type") val channelType: String = ""
)
