/*
 * Turns an annotation editing snapshot into one outgoing string, where each cropped mark becomes a
 * <reference> JSON block about the image and region, followed by that mark's text. buildText
 * drives the flow, createPayload fills in the image details, and pickText chooses a mark's stored
 * prompt or the live editor text.
 */
package com.altavik.feature.image_annotation

import app.annotate.EditUiState
import app.annotate.MarkUiState
import imageannotation.model.ImageAnnotationImageMeta
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.encodeToJsonElement

internal object ImageAnnotationPayloadBuilder {

    // ref_type is a default value, so defaults are written; null ids are left out.
    private val json = Json { encodeDefaults = true; explicitNulls = false }

    // Writes the payload as a one-element JSON array between <reference> tags.
    fun appendPayload(builder: StringBuilder, payload: ImageAnnotationSendPayload) {
        builder.append("<reference>")
        builder.append(JsonArray(listOf(json.encodeToJsonElement(payload))))
        builder.append("</reference>")
    }

    /**
     * Output order is the leading text, then for each mark its reference and trimmed text, then an
     * optional whole-image reference and the editor text.
     */
    fun buildText(
        snapshot: EditUiState,
        imageMeta: ImageAnnotationImageMeta
    ): String {
        val text = StringBuilder()
        text.append(snapshot.leadingText)

        var hasBodyPayload = false

        for (mark in snapshot.marks) {
            // Marks without a selection or a crop rectangle add nothing, so a crop of left 10, top
            // 20, right 110, bottom 220 becomes x1 10, y1 20, x2 110, y2 220.
            val selectionRect = mark.selection ?: continue
            val cropRect = selectionRect.cropRect ?: continue
            val payload = createPayload(imageMeta, ImageAnnotationSendPosition(x1 = cropRect.left, y1 = cropRect.top, x2 = cropRect.right, y2 = cropRect.bottom))
            appendPayload(text, payload)
            text.append(pickText(snapshot, mark).trim())
            hasBodyPayload = true
        }

        // With a mark active, the editor text has already stood in for that mark's prompt, so it
        // is not appended again.
        if (snapshot.activeMarkNumber != null) {
            return text.toString()
        }

        if (!hasBodyPayload && snapshot.editorText.isNotBlank()) {
            appendPayload(text, createPayload(imageMeta))
        }
        text.append(snapshot.editorText.trim())
        return text.toString()
    }

    /**
     * Ids that are blank after trimming become null, so the JSON leaves them out.
     */
    fun createPayload(
        imageMeta: ImageAnnotationImageMeta,
        position: ImageAnnotationSendPosition? = null
    ): ImageAnnotationSendPayload {
        return ImageAnnotationSendPayload(
            position = position,
            width = imageMeta.width,
            height = imageMeta.height,
            fileName = imageMeta.fileName,
            fileUrl = imageMeta.fileUrl,
            fileId = imageMeta.fileId?.trim()?.takeIf { it.isNotEmpty() },
            artifactId = imageMeta.artifactId?.trim()?.takeIf { it.isNotEmpty() }
        )
    }

    private fun pickText(snapshot: EditUiState, mark: MarkUiState): String {
        if (snapshot.activeMarkNumber == null) return mark.prompt
        if (snapshot.activeMarkNumber != mark.markNumber) return mark.prompt
        return snapshot.editorText
    }

}
