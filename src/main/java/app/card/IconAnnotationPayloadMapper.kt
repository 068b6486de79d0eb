/*
 * Turns one or more loosely shaped JSON sources into an icon-annotation card payload, and writes
 * such a payload back to JSON. buildPayload scans the sources in list order and takes the item
 * array, title and description from whichever source first supplies each. It then hands the array
 * to parseItems, which accepts several alternative key names per field. Every lookup goes through
 * getString, so blank strings count as absent.
 */
package app.card

import app.chat3.CardPayload
import app.chat3.PayloadParseMeta
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

object IconAnnotationPayloadMapper {
    fun buildPayload(sources: List<JsonObject?>, meta: PayloadParseMeta): CardPayload.IconAnnotationPayload {
        // Only the first non-null, non-empty source is kept here, and it is read solely for the
        // card_title fallback below.
        val metadata = sources.firstOrNull { it?.isNotEmpty() == true }
        // Within one source "items" wins over "annotations". Sources with neither array are
        // skipped, so the array may come from a later source than the metadata.
        val itemsArray = sources.firstNotNullOfOrNull { source ->
            source?.getArray("items") ?: source?.getArray("annotations")
        }

        // Sources form the outer loop, so an earlier source's "name" beats a later source's
        // "title".
        val title = findFirstString(sources, "title", "name") ?: ""
        val description = findFirstString(
            sources,
            "description", "desc", "summary", "text"
        ) ?: ""

        val items = parseItems(itemsArray)
        val payload = CardPayload.IconAnnotationPayload(
            title = title,
            description = description,
            items = items,
            meta = meta
        )
        // On an incomplete payload the title is replaced even if one was found above, and the
        // found title is kept when card_title is missing.
        return if (payload.isComplete()) {
            payload
        } else {
            // Fall back to the card title from the first non-empty source
            payload.copy(title = metadata?.getString("card_title") ?: title)
        }
    }

    fun toJson(payload: CardPayload.IconAnnotationPayload): JsonObject = buildJsonObject {
        // Title and description are left out when null or empty, but "items" is always written, as
        // an empty array when there are no items.
        if (!payload.title.isNullOrEmpty()) {
            put("title", payload.title)
        }
        if (!payload.description.isNullOrEmpty()) {
            put("description", payload.description)
        }
        putJsonArray("items") {
            payload.items.forEach { item ->
                addJsonObject {
                    item.iconUrl?.let { put("icon_url", it) }
                    item.icon?.let { put("icon", it) }
                    put("label", item.label)
                    put("description", item.description)
                }
            }
        }
    }

    /** A payload is complete when it has a title and at least one item. */
    private fun CardPayload.IconAnnotationPayload.isComplete(): Boolean = !title.isNullOrBlank() && items.isNotEmpty()

    // Items without any label-like field are skipped
    fun parseItems(array: JsonArray?): List<CardPayload.CardItem> {
        // Non-object elements of the array are silently dropped, and a null array gives an empty
        // list.
        val objects = array?.mapNotNull { it.asObject() } ?: return emptyList()
        return objects.mapNotNull { obj ->
            val label = obj.getString("label")
                ?: obj.getString("title")
                ?: obj.getString("text")
                ?: obj.getString("name")
                ?: return@mapNotNull null
            // Content may be a plain string or an object whose "text" field is used. A missing
            // description becomes an empty string rather than null.
            val description = obj.getString("description")
                ?: obj.getString("desc")
                ?: obj.getString("content")
                ?: obj.getObject("content")?.getString("text")
                ?: ""
            val icon = obj.getString("icon_url")
                ?: obj.getString("iconUrl")
                ?: obj.getString("image_url")
                ?: obj.getString("imageUrl")
            // Falls back to the item's "type" value, so an item with only a type still gets an
            // icon key.
            val iconKey = obj.getString("icon")
                ?: obj.getString("icon_key")
                ?: obj.getString("iconKey")
                ?: obj.getString("type")
            CardPayload.CardItem(
                iconUrl = icon,
                icon = iconKey,
                label = label,
                description = description
            )
        }
    }

    /**
     * Returns the first non-blank value found. A non-string primitive such as 5 comes back as "5"
     * through getString.
     */
    fun findFirstString(sources: List<JsonObject?>, vararg keys: String): String? {
        for (source in sources) {
            if (source == null) continue
            for (key in keys) {
                val value = source.getString(key)
                if (value != null) return value
            }
        }
        return null
    }
}
