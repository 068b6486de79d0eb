package com.cybetor.core.models.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Chat template payload used by Chat V2 routes.
 */
@Serializable
data class ChatV2RouteTemplate(
    @SerialName("template_id")
    val templateId: String = "",
    @SerialName("web_template_id")
    val webTemplateId: String = "",
    val title: String = "",
    val rawJson: String = "",
    val sessionTemplateJson: String = "",
    val chatObjectJson: String = "",
) : java.io.Serializable
