/*
 * Wraps the binding list, so a payload lacking "bindings" decodes to an empty list.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.Serializable

@Serializable
data class ChannelBindingListData(
    val bindings: List<ChannelBindingItem> = emptyList()
)
