/*
 * Holds a rectangle as four integer edges, serializable through java.io.
 */
package com.cybetor.core.models.artifact

import java.io.Serializable

data class ImageAnnotationEditCropRect(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) : Serializable
