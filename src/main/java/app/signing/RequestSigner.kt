/*
 * Produces a lowercase hex HMAC-SHA256 signature for a request. sign takes the URL's last path
 * segment as the API name and condenses the parameters into a string of first characters with
 * buildParams. It joins the lowercased method, API name, that string when non-empty and the
 * timestamp with underscores, then MACs the result with PRIVATE_KEY. parseJsonMap turns a JSON
 * body text into the map form buildParams takes. Nothing is kept between calls, and each MAC gets
 * its own Mac instance.
 */
package app.signing

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 请求签名工具。
 *
 * 签名公式：
 *   paramsStr = 排序后的 key 首字符 + 排序后的 value 首字符
 *   payload   = method_<apiName>_[paramsStr_]<timestamp>
 *   signature = HMAC_SHA256(payload, PRIVATE_KEY)
 */
object RequestSigner {
    private const val ALG_SHA256 = "HmacSHA256"
    private const val PRIVATE_KEY = "YOUR_HMAC_KEY"

    // ── 参数序列化 ─────────────────────────────────────────────

    fun buildParams(
        queryParams: Map<String, Any?>,
        jsonBody: Map<String, Any?>,
        json2: Boolean
    ): String {
        // keysChars / valuesChars 收集的是 key/value 字符串的首字符。
        val keysChars = mutableListOf<Char>()
        val valuesChars = mutableListOf<Char>()
        // Example: query {page=1, Sort=desc}, body {id=abc}, json2 true. The key chars p,S,i sort
        // to ipS, and the value chars d,a (1 is not a String) sort to ad, giving ipSad; with json2
        // false the result is ipS.
        fun collect(map: Map<String, Any?>) {
            for ((k, v) in map) {
                if (k.isNotEmpty()) keysChars += k[0]
                if (json2 && v is String && v.isNotEmpty()) valuesChars += v[0]
            }
        }
        collect(queryParams)
        collect(jsonBody)
        // sortedWith is stable, so chars that are equal ignoring case, such as A and a, keep their
        // map order.
        return keysChars.sortedWith(KeyCharComparator()).joinToString("") +
                valuesChars.sortedWith(ValueCharComparator()).joinToString("")
    }

    fun buildPayload(
        method: String,
        interfaceName: String,
        body: String,
        timestamp: String
    ): String {
        // E.g. get, list, empty body, 123 gives get_list_123; body ipSad gives get_list_ipSad_123.
        return if (body.isEmpty()) {
            listOf(method, interfaceName, timestamp).joinToString("_")
        } else {
            listOf(method, interfaceName, body, timestamp).joinToString("_")
        }
    }

    // ── HMAC + 工具 ────────────────────────────────────────────

    fun lastPathSegment(url: String): String {
        val noQuery = url.substringBefore('?')
        return noQuery.split('/').filter { it.isNotEmpty() }.lastOrNull() ?: url
    }

    fun hmacSha256(data: String, key: String): String {
        val mac = Mac.getInstance(ALG_SHA256)
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), ALG_SHA256))
        val bytes = mac.doFinal(data.toByteArray(Charsets.UTF_8))
        // Each byte formats as two hex digits, so a 32-byte MAC yields 64 characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    fun parseJsonMap(json: Json, body: String?): Map<String, Any?> {
        if (body.isNullOrBlank()) return emptyMap()
        return try {
            val el = json.parseToJsonElement(body)
            if (el !is JsonObject) return emptyMap()
            val out = mutableMapOf<String, Any?>()
            for ((k, v) in el) {
                // Only string primitives are unwrapped. Numbers, booleans, null and nested values
                // stay JsonElements, so buildParams skips them when collecting value chars.
                out[k] = if (v is JsonPrimitive && v.isString) v.content else v
            }
            out
        } catch (_: Exception) {
            emptyMap()
        }
    }

    // 按小写字符比较 key 首字符。
    private class KeyCharComparator : Comparator<Char?> {
        override fun compare(p0: Char?, p1: Char?): Int {
            return compareValues(p0!!.lowercaseChar(), p1!!.lowercaseChar())
        }
    }

    // 按小写字符比较 value 首字符。
    private class ValueCharComparator : Comparator<Char> {
        override fun compare(p0: Char, p1: Char): Int {
            return compareValues(p0.lowercaseChar(), p1.lowercaseChar())
        }
    }

    // ── 公开 API ───────────────────────────────────────────────

    /**
     * 完整签名方法：输入所有必要信息，返回十六进制签名。
     */
    fun sign(url: String, method: String, queryParams: Map<String, Any?>, jsonBody: Map<String, Any?>, json2: Boolean, timestamp: Long): String {
        val apiName = lastPathSegment(url)
        val pieces = buildParams(queryParams, jsonBody, json2)
        val payload = buildPayload(method.lowercase(), apiName, pieces, timestamp.toString())
        return hmacSha256(payload, PRIVATE_KEY)
    }
}
