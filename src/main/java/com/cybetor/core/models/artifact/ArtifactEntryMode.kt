/*
 * Maps each artifact entry mode to a route path, and sets lowercase serial names for the encoded
 * form.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactEntryMode(val routePath: String) {
    @SerialName("legacy")
    Legacy(
        routePath = "/artifact"
    ),

    @SerialName("chat_v2")
    ChatV2(
        routePath = "/chat_v2/artifact"
    )
}
