package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

/**
 * Identifies which ProjectDetail implementation the open request should target.
 */
@Serializable
enum class ProjectDetailVersion {
    /**
     * Encoded by constant name, so renaming one breaks previously serialized requests.
     */
    CHAT_V1,
    CHAT_V2,
    CODE_NATIVE,
}
