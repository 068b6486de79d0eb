/*
 * Turns JPush deliveries into PushMessage values from intent extras or Bundles, CustomMessage
 * objects and NotificationMessage objects. Bundles are flattened to maps by BundleConverter and
 * passed to fromExtras, which picks title, body and id from namespaced or plain keys and merges
 * extra data. The SDK message objects go straight to parseExtrasJson instead. Every path builds a
 * flat String-to-String map, skips keys starting with the JPush namespace prefix, and ends with
 * withUrl. The object holds no mutable state beyond the Json instance, which is configured once.
 */
package app.push

import android.content.Intent
import android.os.Bundle
import app.bundle.BundleConverter
import app.events.PushMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import org.json.JSONObject

object PushMessageParser {
    @JvmField
    val json = Json {
        ignoreUnknownKeys = true
        // With strict parsing, payloads that have unquoted keys or values fail to parse, and
        // parseExtrasJson then falls back to an empty map.
        isLenient = false
    }

    fun fromIntent(intent: Intent?): PushMessage? {
        return parseBundle(intent?.extras)
    }

    fun parseBundle(extras: Bundle?): PushMessage? {
        // A null Bundle, or one BundleConverter cannot map, yields null rather than an empty
        // message.
        val raw = extras?.let { BundleConverter.toMap(it) }
        return raw?.let { fromExtras(it) }
    }

    fun fromCustomMessage(message: CustomMessage): PushMessage {
        val extras = withUrl(parseExtrasJson(message.extra))
        // Unlike fromExtras, this always returns a message, even when every field is blank and the
        // extras are empty.
        return PushMessage(
            messageId = message.messageId.takeIf { it.isNotBlank() },
            title = message.title.takeIf { it.isNotBlank() },
            body = message.message.takeIf { it.isNotBlank() },
            data = extras,
            sentTimeMillis = null
        )
    }

    fun fromNotificationMessage(message: NotificationMessage): PushMessage {
        val extras = withUrl(parseExtrasJson(message.notificationExtras))
        return PushMessage(
            messageId = message.msgId.takeIf { it.isNotBlank() },
            title = message.notificationTitle.takeIf { it.isNotBlank() },
            body = message.notificationContent.takeIf { it.isNotBlank() },
            data = extras,
            sentTimeMillis = null
        )
    }

    fun fromExtras(extras: Map<String, Any?>): PushMessage? {
        if (extras.isEmpty()) return null
        // Only one source of nested extras is merged, and the namespaced EXTRA entry takes
        // precedence over a plain "extras" entry.
        val jMessageExtra = extras["cn.jpush.android.EXTRA"]
            ?: extras["extras"]
            ?: extras["cn.jpush.android.EXTRA"]
        val mergedExtras = mutableMapOf<String, String>()
        addExtras(jMessageExtra, mergedExtras)

        // Copy the remaining top-level entries, except the ones handled as title/content/extras
        for ((key, value) in extras) {
            if (value == null) continue
            if (isReservedKey(key)) continue
            // Top-level entries are written after the nested extras, so on a duplicate key the
            // top-level value wins; non-String values are stored using toString().
            when (key) {
                "alert", "message", "title", "extras" -> Unit
                else -> mergedExtras[key] = value.toString()
            }
        }

        // The first non-blank candidate wins, with namespaced keys tried before plain ones; the
        // loop above skips these plain keys because they are read here.
        val title = getNonBlankString(extras, "cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
            ?: getNonBlankString(extras, "cn.jpush.android.TITLE")
            ?: getNonBlankString(extras, "title")
        val content = getNonBlankString(extras, "cn.jpush.android.ALERT")
            ?: getNonBlankString(extras, "cn.jpush.android.MESSAGE")
            ?: getNonBlankString(extras, "alert")
            ?: getNonBlankString(extras, "message")

        val finalExtras = withUrl(mergedExtras)
        // A payload carrying only a message id returns null here, because the id key is reserved
        // and never reaches the extras.
        if (finalExtras.isEmpty() && title == null && content == null) return null

        val id = getNonBlankString(extras, "cn.jpush.android.MSG_ID")
            ?: getNonBlankString(extras, "_j_msgid")
        return PushMessage(
            messageId = id,
            title = title,
            body = content,
            data = finalExtras,
            sentTimeMillis = null
        )
    }

    /**
     * Any non-null value counts after toString(), so the number 0 gives "0", while whitespace-only
     * text gives null.
     */
    fun getNonBlankString(extras: Map<String, Any?>, key: String): String? {
        val value = extras[key] ?: return null
        val text = value.toString()
        return text.takeIf { it.isNotBlank() }
    }

    fun addExtras(value: Any?, target: MutableMap<String, String>) {
        // String values are parsed as JSON objects; unlisted types are stringified and parsed too,
        // which yields nothing unless the text is a JSON object.
        when (value) {
            null -> Unit
            is String -> target.putAll(parseExtrasJson(value))
            is Map<*, *> -> addMapExtras(value, target)
            is Bundle -> addBundleExtras(value, target)
            is JSONObject -> addJsonExtras(value, target)
            else -> target.putAll(parseExtrasJson(value.toString()))
        }
    }

    fun addBundleExtras(bundle: Bundle, target: MutableMap<String, String>) {
        val map = BundleConverter.toMap(bundle) ?: return
        addMapExtras(map, target)
    }

    /**
     * Skips non-String keys, reserved keys, null values and blank strings; all other values are
     * stringified.
     */
    fun addMapExtras(map: Map<*, *>, target: MutableMap<String, String>) {
        map.forEach { (rawKey, rawValue) ->
            val key = rawKey as? String ?: return@forEach
            if (isReservedKey(key)) return@forEach
            val value = rawValue.toStringOrNull() ?: return@forEach
            target[key] = value
        }
    }

    fun addJsonExtras(jsonObject: JSONObject, target: MutableMap<String, String>) {
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (isReservedKey(key)) continue
            val value = jsonObject.opt(key).toStringOrNull() ?: continue
            target[key] = value
        }
    }

    fun addJsonObjectEntries(jsonObject: JsonObject, target: MutableMap<String, String>) {
        jsonObject.forEach { (key, value) ->
            if (isReservedKey(key)) return@forEach
            val stringValue = jsonElementToString(value) ?: return@forEach
            target[key] = stringValue
        }
    }

    // Keys in the JPush SDK's own namespace are never copied into the extras
    fun isReservedKey(key: String): Boolean {
        return key.startsWith("cn.jpush.android.")
    }

    /**
     * Accepts only JSON object text; blank, malformed or non-object input such as "[1]" yields an
     * empty map instead of throwing.
     */
    fun parseExtrasJson(raw: String?): Map<String, String> {
        if (raw.isNullOrBlank()) return emptyMap()
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() ?: return emptyMap()
        val jsonObject = root as? JsonObject ?: return emptyMap()
        val target = mutableMapOf<String, String>()

        // Nested EXTRA entries go in first and top-level entries overwrite them on a clash:
        // {"cn.jpush.android.EXTRA":{"a":"1"},"a":"2","b":true} gives {a=2, b=true}. An EXTRA
        // given as a string rather than an object is dropped.
        val jMessageExtra = jsonObject["cn.jpush.android.EXTRA"]
        val extras = jMessageExtra as? JsonObject
        if (extras != null) {
            addJsonObjectEntries(extras, target)
        }
        jsonObject.forEach { (key, value) ->
            if (key == "cn.jpush.android.EXTRA" || isReservedKey(key)) return@forEach
            jsonElementToString(value)?.let { stringValue ->
                target[key] = stringValue
            }
        }
        return target
    }

    /**
     * A JSON null returns null, so the key is omitted; a string primitive gives its unquoted
     * content, and arrays or objects give compact JSON text, such as "[1,2]".
     */
    fun jsonElementToString(value: JsonElement): String? {
        if (value == JsonNull) return null
        val primitive = value as? JsonPrimitive
        return if (primitive == null) {
            value.toString()
        } else {
            primitive.contentOrNull ?: primitive.toString()
        }
    }

    // A non-blank "app_url" is also exposed under "url"
    fun withUrl(extras: Map<String, String>): Map<String, String> {
        // A blank or missing app_url returns the input map itself; otherwise a copy is returned,
        // so the input is never modified. Example: {app_url=a, url=b} becomes {app_url=a, url=a}.
        val appUrl = extras["app_url"]?.takeIf { it.isNotBlank() }
            ?: return extras
        return extras.toMutableMap().apply {
            put("url", appUrl)
        }
    }

    /**
     * Blank strings count as missing, but any other object is kept even when its toString() result
     * is blank.
     */
    fun Any?.toStringOrNull(): String? = when (this) {
        null -> null
        is String -> takeIf { it.isNotBlank() }
        else -> toString()
    }
}
