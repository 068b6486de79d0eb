/*
 * Holds a shared string key for passing an edit request.
 */
package com.cybetor.core.models.artifact

object ImageAnnotationEditRouteKeys {
    /**
     * Keep this value stable so readers and writers of the argument match.
     */
    const val ARG_REQUEST = "image_annotation_edit_request"
}
