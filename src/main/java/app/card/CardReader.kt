/*
 * Wraps one realtime raw card input and forwards keyed string, object and element lookups to its
 * card; buildMeta passes items along as the warning list.
 */
package app.card

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class CardReader(
    private val input: RealtimeRawCardInput,
) {
    val items = mutableListOf<String>()

    fun getString(key: String): String? {
        return input.card.getString(key)
    }

    fun getObject(key: String): JsonObject? {
        return input.card.getObject(key)
    }

    fun getElement(key: String): JsonElement? {
        return input.card.getElement(key)
    }
}
