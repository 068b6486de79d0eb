/*
 * Action strings kept as const vals, so each use inlines the literal.
 */
package com.cybetor.core.models.chat

object ChatV2MultiImageDetailResultAction {
    const val IMAGE_ANNOTATION = "image_annotation"
    const val UPSCALE = "upscale"
    const val OUTPAINT = "outpaint"
    const val REMOVE_BACKGROUND = "remove_background"
}
