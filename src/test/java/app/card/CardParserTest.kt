/*
 * Checks CardParser.parseArtifactCard on raw card JSON, which is read from data.artifact and its
 * nested locator, content and presentation objects. Also checks IconAnnotationPayloadMapper on a
 * card that has only a title.
 */
package app.card

import app.chat3.CardSource
import app.chat3.PayloadParseMeta
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CardParserTest {

    /**
     * Parses a JSON literal into the object the parsers take; malformed text throws.
     */
    private fun card(text: String) = Json.parseToJsonElement(text).jsonObject

    @Test
    fun artifactCardGivesItsFinalPayload() {
        val payload = CardParser.parseArtifactCard(card("""
            {"card_type": "artifact", "data": {"artifact": {
              "id": "a1", "name": "report.pdf", "server_kind": "pdf", "kind": "doc",
              "locator": {"urls": [{"url": "https://files.test/1.png", "index": 0}, "junk", {"label": "none"}]},
              "content": {"width": 0, "height": 600, "file_type": "pdf"},
              "presentation": {"title": "Quarterly"}}}}
        """))!!

        // Entries that are not objects or have no url are skipped.
        assertEquals(listOf("https://files.test/1.png"), payload.urls)
        // server_kind wins over the artifact's kind; a non-positive size becomes null.
        assertEquals("pdf", payload.serverKind)
        // A width of 0 becomes null, while a height of 600 is kept.
        assertNull(payload.width)
        assertEquals(600, payload.height)
        assertEquals("Quarterly", payload.title)
        // The title comes from presentation, and the file name comes from the artifact's name.
        assertEquals("report.pdf", payload.fileName)
        assertEquals("a1", payload.artifactId)
        assertTrue(payload.`final`)
    }

    @Test
    fun cardWithoutArtifactGivesNothing() {
        // Without data.artifact, the parser gives null rather than an empty payload.
        assertNull(CardParser.parseArtifactCard(card("""{"card_type": "artifact", "data": {}}""")))
    }

    @Test
    fun iconAnnotationCardWithoutItemsKeepsItsTitle() {
        // A single card object with a title and no items still yields a payload.
        val payload = IconAnnotationPayloadMapper.buildPayload(listOf(card("""{"title": "Parts of a cell"}""")), PayloadParseMeta(CardSource.REALTIME))

        assertEquals("Parts of a cell", payload.title)
    }
}
