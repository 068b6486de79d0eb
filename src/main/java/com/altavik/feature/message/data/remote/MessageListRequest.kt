/*
 * Serializable paging request that encodes pageSize under the key page_size and takes a string
 * offset.
 */
package com.altavik.feature.message.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageListRequest(
    @SerialName("page_size") val pageSize: Int,
    val offset: String,
)
