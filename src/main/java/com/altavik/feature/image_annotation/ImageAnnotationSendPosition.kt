/*
 * Corners of the selected region, copied from a crop rectangle's left, top, right and bottom.
 */
package com.altavik.feature.image_annotation

import kotlinx.serialization.Serializable

@Serializable
data class ImageAnnotationSendPosition(
    val x1: Int,
    val y1: Int,
    val x2: Int,
    val y2: Int
)
