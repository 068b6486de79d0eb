/*
 * String constants for a share's open status: readable or private.
 */
package com.cybetor.core.models.artifact

object ArtifactShareOpenStatus {
    const val READABLE = "readable"
    const val PRIVATE = "private"
}
