/*
 * Gson-mapped payload of the feedback bridge call, with snake_case JSON keys and empty-string
 * defaults.
 */
package com.altavik.webview.view

import com.google.gson.annotations.SerializedName

data class JsFeedBackBean(
    @SerializedName("ask_id") val askId: String? = "",
    @SerializedName("conversation_id") val conversationId: String? = "",
    @SerializedName("from") val from: String? = ""
)
