/*
 * Turns loosely shaped template-list JSON into a `TemplateListResponse`. The response may be a
 * bare array or an object that holds the array under one of several keys. Each object in it is
 * mapped to a `TemplateSelectorItem`, and paging comes from explicit fields or is inferred from
 * the item count. The lookup helpers try alternative keys in order and skip values of the wrong
 * JSON type, so absent or mistyped fields end up null or empty rather than throwing.
 */
package app.template2

import com.cybetor.core.models.template_selector.TemplateSelectorImageList
import com.cybetor.core.models.template_selector.TemplateSelectorItem
import com.altavik.shared.template_selector.internal.data.TemplateListResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * An explicit boolean `has_more` or `hasMore` wins. Otherwise a full page means more. For example,
 * with offset 20, limit 20 and 20 items and no paging fields, hasMore is true and nextOffset is
 * 40. A response `offset` field is used as is.
 */
fun parseTemplateResponse(element: JsonElement?, offset: Int, limit: Int): TemplateListResponse {
    val dataList = parseTemplateList(element)
    val items = dataList.map(::parseTemplateItem)
    val hasMore = parseHasMore(element) ?: (items.size >= limit)
    val nextOffset = parseOffset(element) ?: (offset + items.size)
    return TemplateListResponse(items, hasMore, nextOffset)
}

/**
 * Non-object entries are dropped silently. For an object, the keys "templates", "template" and
 * "list" are tried in that order, and the first one holding an array wins. Any other primitive
 * gives an empty list.
 */
private fun parseTemplateList(element: JsonElement?): List<JsonObject> {
    return when (element) {
        null, JsonNull -> emptyList()
        is JsonArray -> element.mapNotNull { it as? JsonObject }
        is JsonObject -> {
            val array = element.findArray("templates", "template", "list") ?: return emptyList()
            array.mapNotNull { it as? JsonObject }
        }
        else -> emptyList()
    }
}

private fun parseTemplateItem(obj: JsonObject): TemplateSelectorItem {
    // The first image feeds both the cover choice and the fallback file extension.
    val imageList = obj["image_list"] as? JsonObject
    val imageListFirst = imageList?.findPrimitive("first_image")?.contentOrNull
    val tagObjects = parseObjectList(obj["tags"])
    val tagNames = parseTagNames(obj["tags"])
    val tagEntryNames = tagObjects.mapNotNull { it.findPrimitive("name")?.contentOrNull }
    // Tag-object names are read twice, here and in `parseTagNames`, so `distinct` removes the
    // repeats while keeping object names first.
    val tagList = (tagEntryNames + tagNames).distinct()

    val originExt = obj.findPrimitive("file_type")?.contentOrNull
        ?: imageListFirst.fileExtension().ifBlank { "png" }
    val templateId = obj.findPrimitive("id")?.contentOrNull
    val content = obj.findPrimitive("content")?.contentOrNull
    val title = firstNonBlank(
        obj.findPrimitive("name")?.contentOrNull,
        obj.findPrimitive("title")?.contentOrNull
    )
    val rawTitle = obj.findPrimitive("title")?.contentOrNull
    val desc = obj.findPrimitive("description")?.contentOrNull
    // The description is used only when `prompt` is absent or null; a blank prompt is kept as is.
    val prompt = obj.findPrimitive("prompt")?.contentOrNull ?: desc
    // Candidates are trimmed and tried in order: first image, then cover, then preview, then
    // thumbnail. The first non-blank one becomes the cover.
    val coverUrl = firstNonBlank(
        imageListFirst,
        obj.findPrimitive("cover")?.contentOrNull,
        obj.findPrimitive("preview_url")?.contentOrNull,
        obj.findPrimitive("thumbnail_url")?.contentOrNull
    )
    val previewUrl = obj.findPrimitive("preview_url")?.contentOrNull
    val thumbnailUrl = obj.findPrimitive("thumbnail_url")?.contentOrNull
    // Every item gets a sort of 1, whatever its position in the list.
    val rank = 1
    val processedImgList = TemplateSelectorImageList(firstImage = imageListFirst)
    val firstTag = tagObjects.firstOrNull()
    val fallbackTag = firstTag?.findPrimitive("id")?.contentOrNull
        ?: firstTag?.findPrimitive("name")?.contentOrNull
        ?: tagNames.firstOrNull()
    val tagName = fallbackTag

    return TemplateSelectorItem(
        id = templateId,
        content = content,
        previewUrl = previewUrl,
        thumbnailUrl = thumbnailUrl,
        title = title,
        sort = rank,
        fileType = originExt,
        imageList = processedImgList,
        tags = tagList,
        cover = coverUrl,
        prompt = prompt,
        name = rawTitle,
        description = desc
    )
}

private fun parseObjectList(element: JsonElement?): List<JsonObject> {
    val array = element as? JsonArray ?: return emptyList()
    return array.mapNotNull { it as? JsonObject }
}

/**
 * Accepts plain strings or objects. For objects, `name` is tried before `id`, and blank results
 * are dropped after trimming.
 */
private fun parseTagNames(element: JsonElement?): List<String> {
    val array = element as? JsonArray ?: return emptyList()
    return array.mapNotNull { item ->
        when (item) {
            is JsonPrimitive -> item.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
            is JsonObject -> item.findPrimitive("name", "id")?.contentOrNull?.trim()?.takeIf { it.isNotEmpty() }
            else -> null
        }
    }
}

/**
 * Returns null when the element is not an object, when neither key is present, or when the value
 * is not a boolean. This lets the caller fall back to the item-count check.
 */
private fun parseHasMore(element: JsonElement?): Boolean? {
    val obj = element as? JsonObject ?: return null
    val primitive = obj.findPrimitive("has_more", "hasMore") ?: return null
    return primitive.booleanOrNull
}

private fun parseOffset(element: JsonElement?): Int? {
    val obj = element as? JsonObject ?: return null
    val primitive = obj.findPrimitive("offset") ?: return null
    return parseInteger(primitive)
}

/**
 * Returns null for non-integers such as "4.5" and for values outside `Int` range.
 */
private fun parseInteger(element: JsonElement?): Int? {
    val primitive = element as? JsonPrimitive ?: return null
    return primitive.intOrNull ?: primitive.contentOrNull?.toIntOrNull()
}

/**
 * Returns the first key whose value is a primitive. `JsonNull` counts as a primitive, so `"name":
 * null` stops the search before `id`, and the caller then reads null content.
 */
private fun JsonObject.findPrimitive(vararg keys: String): JsonPrimitive? {
    for (key in keys) {
        (this[key] as? JsonPrimitive)?.let { return it }
    }
    return null
}

private fun JsonObject?.findArray(vararg keys: String): JsonArray? {
    if (this == null) return null
    for (key in keys) {
        (this[key] as? JsonArray)?.let { return it }
    }
    return null
}

/**
 * Takes the text after the last '/', strips any query, then takes what follows the last '.'. For
 * example, "img/photo.PNG?x" gives "png", and a name with no dot gives an empty string. Fragments
 * are not stripped.
 */
private fun String.extractFileExtension(): String {
    val raw = substringAfterLast('/', this).substringBefore('?')
    return raw.substringAfterLast('.', "").lowercase()
}

private fun String?.fileExtension(): String {
    return if (this == null) "" else this.extractFileExtension()
}

/** Returns the first value that is non-blank after trimming, trimmed. */
private fun firstNonBlank(vararg values: String?): String? {
    for (value in values) {
        val trimmed = value?.trim()
        if (!trimmed.isNullOrBlank()) return trimmed
    }
    return null
}
