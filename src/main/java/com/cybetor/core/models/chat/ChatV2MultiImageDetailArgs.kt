/*
 * Holds arguments for a multi-image detail view opened at initialIndex; every field has a default,
 * so omitted keys fall back to empty or preset values.
 */
package com.cybetor.core.models.chat

import java.io.Serializable

/**
 * Fully qualified because the imported java.io Serializable is also implemented.
 */
@kotlinx.serialization.Serializable
data class ChatV2MultiImageDetailArgs(
    val images: List<ChatV2MultiImageItem> = emptyList(),
    val initialIndex: Int = 0,
    val initialMode: String = "detail",
    val source: String = "unknown",
    val behavior: String = ChatV2MultiImageDetailBehavior.RETURN_INSTRUCTION,
    val previewOnly: Boolean = false,
    val hideEditingActions: Boolean = false,
    val sessionId: String = "",
    val projectId: String = "",
    val questionId: String = "",
    val requestId: String = "",
    val nodeKey: String = "",
    val artifactId: String = "",
    val title: String = "",
) : Serializable
