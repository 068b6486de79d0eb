/*
 * Plain tests for the text sent from the image annotation editor. Each mark with a crop area
 * becomes a pic_comment reference holding its rectangle and the image fields, followed by its
 * trimmed text.
 */
package com.altavik.feature.image_annotation

import app.annotate.EditUiState
import app.annotate.MarkUiState
import app.annotate.Selection
import app.imagecrop.CropRect
import imageannotation.model.ImageAnnotationImageMeta
import org.junit.Assert.assertEquals
import org.junit.Test

class ImageAnnotationPayloadBuilderTest {
    /**
     * The file id is padded with spaces and the last field is blank. The expected JSON holds the
     * trimmed f1 and has no field for the blank value.
     */
    private val meta = ImageAnnotationImageMeta(100, 50, "a.png", "https://x/a.png", " f1 ", " ")
    private val image = """"width":100,"height":50,"file_name":"a.png","file_url":"https://x/a.png","file_id":"f1""""
    /**
     * The crop rectangle 1, 2, 3, 4 becomes x1, y1, x2, y2.
     */
    private val cropped = """<reference>[{"ref_type":"pic_comment","position":{"x1":1,"y1":2,"x2":3,"y2":4},$image}]</reference>"""
    private val mark = MarkUiState(1, Selection(1, 2, 3, CropRect(1, 2, 3, 4)), " fix this ")

    @Test
    fun eachCroppedMarkSendsItsPicCommentReferenceThenItsText() {
        val snapshot = EditUiState(
            marks = listOf(mark, MarkUiState(2, null, "no selection")),
            leadingText = "Look: ",
            editorText = " and more ",
        )
        // The leading text stays as given, and the mark without a selection adds nothing. The
        // other texts are trimmed: "Look: " plus the reference, "fix this" and "and more".
        assertEquals("Look: ${cropped}fix thisand more", ImageAnnotationPayloadBuilder.buildText(snapshot, meta))
        // The mark being edited takes the editor text, which is not added again.
        assertEquals("${cropped}new", ImageAnnotationPayloadBuilder.buildText(EditUiState(listOf(mark), 1, "", "new "), meta))
    }

    @Test
    fun textWithoutMarksRefersToTheWholeImage() {
        assertEquals(
            """<reference>[{"ref_type":"pic_comment",$image}]</reference>hello""",
            ImageAnnotationPayloadBuilder.buildText(EditUiState(editorText = " hello"), meta),
        )
        // Text that trims to nothing yields an empty payload, with no whole-image reference.
        assertEquals("", ImageAnnotationPayloadBuilder.buildText(EditUiState(editorText = " "), meta))
    }
}
