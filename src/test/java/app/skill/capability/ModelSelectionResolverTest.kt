/*
 * Checks the order in which ModelSelectionResolver picks an image model: an automatic choice in
 * memory first, then the route, the draft, a remembered model and the default.
 */
package app.skill.capability

import org.junit.Assert.assertEquals
import org.junit.Test

class ModelSelectionResolverTest {
    private val models = listOf("a", "b", "c")

    /**
     * Uses the key strings themselves as models and returns the chosen model with its origin.
     */
    private fun resolve(
        route: String? = null,
        draft: String? = null,
        memory: RememberedModelSelection = RememberedModelSelection(),
        defaultKey: String? = null,
        list: List<String> = models,
    ) = ModelSelectionResolver.resolveSelection(MediaKind.IMAGE, list, { it as String? }, defaultKey, route, draft, memory)
        .let { it.model to it.origin }

    @Test
    fun selectionPrecedenceIsAutoRouteDraftMemoryThenDefault() {
        // A remembered automatic choice beats a valid route and yields no model.
        assertEquals(null to SelectionOrigin.MEMORY, resolve(route = "b", memory = RememberedModelSelection(MemorySelectionType.AUTO_EXPLICIT)))
        // The route " b " is trimmed and wins over the draft.
        assertEquals("b" to SelectionOrigin.ROUTE_OVERRIDE, resolve(route = " b ", draft = "c"))
        // An unknown route falls through to the draft.
        assertEquals("c" to SelectionOrigin.DRAFT_RESTORE, resolve(route = "zz", draft = "c"))
        val remembered = RememberedModelSelection(MemorySelectionType.CUSTOM_EXPLICIT, "c ")
        // A blank route is skipped, and the remembered "c " is trimmed and beats the default.
        assertEquals("c" to SelectionOrigin.MEMORY, resolve(route = " ", memory = remembered, defaultKey = "b"))
        assertEquals("b" to SelectionOrigin.DEFAULT_APPLIED, resolve(memory = remembered.copy(modelKey = "gone"), defaultKey = "b"))
        // A default missing from the list falls back to the first model, "a".
        assertEquals("a" to SelectionOrigin.DEFAULT_APPLIED, resolve(defaultKey = "zz"))
        // An empty list gives no model and origin UNSET.
        assertEquals(null to SelectionOrigin.UNSET, resolve(list = emptyList()))
    }
}
