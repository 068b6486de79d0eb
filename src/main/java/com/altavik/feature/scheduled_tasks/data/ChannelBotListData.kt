/*
 * Wraps the bot list, so a payload lacking "bots" decodes to an empty list.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.Serializable

@Serializable
data class ChannelBotListData(
    val bots: List<ChannelBotItem> = emptyList()
)
