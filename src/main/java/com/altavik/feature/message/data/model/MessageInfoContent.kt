/*
 * Holds one message's decoded JSON content: title, description, an icon and a dark icon, a
 * redirect link and file details.
 */
package com.altavik.feature.message.data.model

import app.json.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode as null; only file_id goes through
 * FlexibleStringSerializer.
 */
@Serializable
data class MessageInfoContent(
    @SerialName("app_redirect_url")
    val appRedirectUrl: String? = null,
    @SerialName("file_id")
    @Serializable(with = FlexibleStringSerializer::class)
    val fileId: String? = null,
    @SerialName("file_name")
    val fileName: String? = null,
    @SerialName("file_url")
    val fileUrl: String? = null,
    @SerialName("icon")
    val icon: String? = null,
    @SerialName("icon_dark")
    val iconDark: String? = null,
    @SerialName("message_desc")
    val messageDesc: String? = null,
    @SerialName("message_title")
    val messageTitle: String? = null
)
