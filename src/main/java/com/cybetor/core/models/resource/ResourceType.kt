package com.cybetor.core.models.resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kind of node in the resource tree.
 */
@Serializable
enum class ResourceType {
    @SerialName("file")
    FILE,

    @SerialName("folder")
    FOLDER,

    /**
     * Only the literal "__unknown__" decodes to UNKNOWN. Other strings are not mapped here.
     */
    @SerialName("__unknown__")
    UNKNOWN,
}
