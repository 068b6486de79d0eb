package com.cybetor.core.models.chat

import kotlinx.serialization.Serializable

/**
 * Identifies whether the open request is starting a fresh CODE_NATIVE thread
 * or resuming an existing one.
 */
@Serializable
enum class ProjectDetailLandeMexThreadMode {
    /**
     * Serialized by constant name, so renaming a value changes encoded open requests.
     */
    START,
    RESUME,
}
