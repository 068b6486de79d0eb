/*
 * Helpers for the image annotation editor: one maps the editor's UI state into the host-facing
 * edit state, copying each mark's number, position, crop rectangle and prompt; the other finds the
 * host that receives editor callbacks.
 */
package com.altavik.feature.image_annotation

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import app.annotate.EditUiState
import app.artifact.edit.ImageAnnotationEditListener
import com.cybetor.core.models.artifact.ImageAnnotationEditCropRect
import com.cybetor.core.models.artifact.ImageAnnotationEditMark
import com.cybetor.core.models.artifact.ImageAnnotationEditState

/** The edit state as the host sees it. */
internal fun EditUiState.toEditState(): ImageAnnotationEditState = ImageAnnotationEditState(
    marks = marks.map { mark ->
        ImageAnnotationEditMark(
            markNumber = mark.markNumber,
            imageX = mark.selection?.imageX,
            imageY = mark.selection?.imageY,
            cropRect = mark.selection?.cropRect?.let { ImageAnnotationEditCropRect(it.left, it.top, it.right, it.bottom) },
            prompt = mark.prompt,
        )
    },
    activeMarkNumber = activeMarkNumber,
    leadingText = leadingText,
    editorText = editorText,
    sendEnabled = sendEnabled,
)

/**
 * The host of the editor whose view this is: the parent fragment if it listens, else the activity.
 */
internal fun View.findEditListener(): ImageAnnotationEditListener? {
    // findFragment throws when the view is not inside a fragment; runCatching turns that into
    // null.
    val fragment = runCatching { findFragment<Fragment>() }.getOrNull()
    // The search starts at the parent, skipping the fragment that holds the view, and climbs to
    // the outermost fragment.
    generateSequence(fragment?.parentFragment) { it.parentFragment }
        .firstOrNull { it is ImageAnnotationEditListener }
        ?.let { return it as ImageAnnotationEditListener }
    // With no listening fragment, the context chain is unwrapped to the first Activity; if that
    // activity does not implement the listener, the result is null.
    return generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .firstOrNull { it is Activity } as? ImageAnnotationEditListener
}
