package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Origin of a resource shown in a list.
 */
@Serializable
enum class ResourceSource {
    @SerialName("knowledge")
    KNOWLEDGE,

    /**
     * Only the literal "__unknown__" decodes to UNKNOWN. Other strings are not mapped here.
     */
    @SerialName("__unknown__")
    UNKNOWN,
}
