/*
 * Checks how TimelineMapper.buildEntries turns the content blocks of a user message into entries.
 * Text blocks, reference segments, a label lookup by resource id and an enrichment function all
 * feed the result.
 */
package app.timeline

import app.chat.input.AnnotationKind
import app.chat.input.Bounds
import app.chat3.ChatV2QueryReference
import app.chat3.ContentBlock
import app.common.ids.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Test

class TimelineMapperTest {
    @Test
    fun userMessageSegmentsNumberPicturesDropUnknownKindsAndMergeText() {
        // The crop accepts numeric strings as well as numbers in position ("y1" is "10" and
        // becomes 10f), and fileUrl is trimmed, as checked below.
        val picture = ChatV2QueryReference(
            refType = "pic_comment",
            displayText = "",
            fileName = "a.jpg",
            fileUrl = " https://x/a.jpg ",
            raw = mapOf(
                "position" to mapOf("x1" to 10, "y1" to "10", "x2" to 20, "y2" to 30),
                "width" to 100,
                "height" to 50,
            ),
        )
        // The second argument resolves resource ids to labels; the third enriches a reference,
        // here by appending "*" to its label.
        val entries = TimelineMapper.buildEntries(
            listOf(
                ContentBlock.TextBlock("Look at "),
                ContentBlock.ItemSegment(picture),
                ContentBlock.TextBlock(" and "),
                ContentBlock.ItemSegment(ChatV2QueryReference(refType = "file", displayText = "x.pdf")),
                ContentBlock.TextBlock("then "),
                ContentBlock.ItemSegment(ChatV2QueryReference(refType = " Skill ", displayText = "Slides", skillKey = "pptx")),
                ContentBlock.ItemSegment(picture.copy(raw = emptyMap<String, Any>())),
                ContentBlock.ItemSegment(
                    ChatV2QueryReference(refType = "plugin", displayText = "", raw = mapOf("plugin_name" to "altavik-doc"))
                ),
            ),
            { id -> if (id == ResourceIds.pluginLabelDoc) "Docs" else null },
            { it.copy(label = it.label + "*") },
        )

        // The file reference is dropped, so the text around it becomes one entry.
        assertEquals(listOf("Look at ", "", " and then ", "", "", ""), entries.map { it.text })
        // The refType " Skill " is still read as a skill despite its spaces and capital, and the
        // plugin with an empty display text takes "Docs" from the lookup.
        assertEquals(listOf(null, "a.jpg", null, "Slides*", "a.jpg", "Docs*"), entries.map { it.reference?.label })
        // Pictures are numbered in order and never enriched; only the first has a usable crop.
        assertEquals(listOf(null, 1, null, null, 2, null), entries.map { it.reference?.annotationIndex })
        assertEquals(Bounds(10f, 10f, 20f, 30f, 100f, 50f), entries[1].reference?.annotationCropRect)
        // The copy with an empty raw map still gets number 2 but has no crop.
        assertEquals(null, entries[4].reference?.annotationCropRect)
        assertEquals("https://x/a.jpg", entries[1].reference?.thumbnailUrl)
        assertEquals(AnnotationKind.PIC_COMMENT_ANNOTATION, entries[1].readonlyReferenceRenderMode)
        assertEquals(AnnotationKind.DEFAULT, entries[3].readonlyReferenceRenderMode)
        assertEquals("pptx", entries[3].reference?.key)
        // A plugin id is its plugin_name followed by "@altavik-curated".
        assertEquals("altavik-doc@altavik-curated", entries[5].reference?.id)
    }
}
