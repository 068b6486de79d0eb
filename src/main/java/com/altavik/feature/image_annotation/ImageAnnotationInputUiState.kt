package com.altavik.feature.image_annotation

import android.graphics.Bitmap
import app.annotate.EditUiState
import imageannotation.model.ImageAnnotationImageMeta

/**
 * What the input panel shows: the edit state, and once the image is loaded, the image (for the
 * mark chips' crops) and its meta (for the references in the sent message).
 */
data class ImageAnnotationInputUiState(
    val edit: EditUiState = EditUiState(),
    val bitmap: Bitmap? = null,
    val imageMeta: ImageAnnotationImageMeta? = null,
)
