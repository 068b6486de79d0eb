package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Notification dialog configuration
 */
@Serializable
data class NotificationConfig(
    @SerialName("push_dialog_style")
    val pushDialogStyle: String = "new",
)
