/*
 * Mode strings: the plain detail view or annotation editing.
 */
package com.cybetor.core.models.chat

object ChatV2MultiImageInitialMode {
    const val DETAIL = "detail"
    const val ANNOTATION_EDIT = "annotation_edit"
}
