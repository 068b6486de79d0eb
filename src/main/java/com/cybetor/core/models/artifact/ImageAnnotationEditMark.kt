/*
 * Pairs a mark number with an optional image point, optional crop rectangle and prompt text.
 */
package com.cybetor.core.models.artifact

import java.io.Serializable

data class ImageAnnotationEditMark(
    val markNumber: Int,
    val imageX: Int?,
    val imageY: Int?,
    val cropRect: ImageAnnotationEditCropRect?,
    val prompt: String
) : Serializable
