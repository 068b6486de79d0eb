package app.analytics4

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Test

class ExtraFilterTest {
    @Test
    fun extraDropsIgnoredKeysNullsAndBlanksAndKeepsTypes() {
        // "mode" is an ignored key, " " is blank and "b" is null, so all three are dropped. The
        // boolean and number keep their types, the JsonPrimitive is unwrapped, and the list
        // becomes the string "[1]".
        val extra = ExtraFilter.buildExtra(
            mapOf("mode" to "x", "a" to " ", "b" to null, "c" to true, "d" to 3, "e" to JsonPrimitive("j"), "f" to listOf(1)),
        )
        assertEquals(buildJsonObject { put("c", true); put("d", 3); put("e", "j"); put("f", "[1]") }, extra)
        val built = buildJsonObject { put("stage", "s"); put("z", JsonNull) }
        // filterExtra removes the ignored key "stage" but keeps an explicit JsonNull, unlike
        // buildExtra, which drops null values.
        assertEquals(buildJsonObject { put("z", JsonNull) }, ExtraFilter.filterExtra(built))
    }
}
