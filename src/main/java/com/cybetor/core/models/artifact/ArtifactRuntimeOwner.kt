/*
 * Serializable enum with two values, CHAT_V2 and CODE_NATIVE, encoded by constant name.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactRuntimeOwner {
    CHAT_V2,
    CODE_NATIVE,
}
