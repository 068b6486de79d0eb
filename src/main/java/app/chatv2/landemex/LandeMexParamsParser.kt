/*
 * Turns optional JsonObject params into typed domain parameter objects, with one method for each
 * params type. Each method rejects a null object first, then passes the object to parseOrNull,
 * which decodes it with the class's single shared Json instance. That instance ignores unknown
 * keys, so extra fields do not fail a decode. Callers get null both for absent params and for
 * params that fail to decode, and cannot tell the two apart.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.BillingLimitReachedParams
import com.altavik.shared.chatv2.landemex.domain.ReplayGapParams
import com.altavik.shared.chatv2.landemex.domain.RuntimeErrorParams
import com.altavik.shared.chatv2.landemex.domain.RuntimeStoppedParams
import com.altavik.shared.chatv2.landemex.domain.SessionContextParams
import com.altavik.shared.chatv2.landemex.domain.TurnContextParams
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

class LandeMexParamsParser {
    private val json: Json = Json {
        configureJson(this)
    }

    fun parseTurnContextParams(obj: JsonObject?): TurnContextParams? {
        if (obj == null) return null
        // The nullable serializer lets the decode itself return null, though obj here is always an
        // object and never JSON null.
        return parseOrNull(obj) { json, value ->
            json.decodeFromJsonElement(TurnContextParams.serializer().nullable, value)
        }
    }

    fun parseSessionContextParams(obj: JsonObject?): SessionContextParams? {
        // Session params also need a schemaVersion key; without it null is returned before any
        // decode, even if the other fields would decode.
        if (obj?.takeIf { it.containsKey("schemaVersion") } == null) return null
        return parseOrNull(obj) { json, value ->
            json.decodeFromJsonElement(SessionContextParams.serializer().nullable, value)
        }
    }

    fun parseRuntimeStoppedParams(obj: JsonObject?): RuntimeStoppedParams? {
        if (obj == null) return null
        return parseOrNull(obj) { json, value ->
            json.decodeFromJsonElement(RuntimeStoppedParams.serializer().nullable, value)
        }
    }

    fun parseReplayGapParams(obj: JsonObject?): ReplayGapParams? {
        if (obj == null) return null
        return parseOrNull(obj) { json, value ->
            json.decodeFromJsonElement(ReplayGapParams.serializer().nullable, value)
        }
    }

    fun parseBillingLimitReachedParams(obj: JsonObject?): BillingLimitReachedParams? {
        if (obj == null) return null
        return parseOrNull(obj) { json, value ->
            json.decodeFromJsonElement(BillingLimitReachedParams.serializer().nullable, value)
        }
    }

    fun parseRuntimeErrorParams(obj: JsonObject?): RuntimeErrorParams? {
        if (obj == null) return null
        return parseOrNull(obj) { json, value ->
            json.decodeFromJsonElement(RuntimeErrorParams.serializer().nullable, value)
        }
    }

    // Any failure while decoding yields null.
    private inline fun <T : Any> parseOrNull(
        obj: JsonObject,
        parse: (Json, JsonElement) -> T?,
    ): T? {
        // RunCatching catches every Throwable, not only serialization errors, so any failure
        // inside a decode becomes null.
        return runCatching { parse(json, obj) }.getOrNull()
    }

    private companion object {
        private fun configureJson(builder: JsonBuilder) {
            builder.ignoreUnknownKeys = true
        }
    }
}
