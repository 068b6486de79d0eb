package app.chatv2.landemex

import app.dramevo.InterceptInfoParser
import kotlinx.serialization.json.JsonObject
import com.altavik.shared.chatv2.domain.ChatV2SoftInterceptInfo

/**
 * Reads soft-intercept marker fields from raw frames, including the nested `turn.error` and
 * `error` objects.
 *
 * A frame counts as a soft intercept when its trimmed reason or message equals
 * `"soft_intercept_cost_exceeded"`, or when a hit marker is set and the trimmed reason is a
 * cost-exceeded code.
 */
class SoftInterceptParser {
    /**
     * Shared reader for intercept info, used for both nested and top-level payloads.
     */
    private val reader = InterceptInfoParser()

    /**
     * Extract a [LandeMexSoftInterceptSignal] from the raw [root] object emitted by [method]
     * (typically `error` or `turn/completed`). Returns `null` when the payload does not signal a
     * soft intercept. Intercept info is attached through [parseSoftInterceptInfo].
     */
    fun parseSoftIntercept(root: JsonObject?, method: String, fallbackMessage: String? = null): LandeMexSoftInterceptSignal? {
        if (root == null) return null
        val turn = root.getJsonObject("turn")
        val turnError = turn?.getJsonObject("error")
        val error = root.getJsonObject("error")

        // Lookup order is turn.error, then error, then root, then the caller's fallback. Blank
        // values are skipped.
        val message = firstNonBlank(
            turnError?.getJsonStringValue("message"),
            error?.getJsonStringValue("message"),
            root.getJsonStringValue("message"),
            fallbackMessage,
        )
        // Falls back to the message, so a message equal to the cost-exceeded code also serves as
        // the reason.
        val reason = firstNonBlank(
            turnError?.getJsonStringValue("reason"),
            error?.getJsonStringValue("reason"),
            root.getJsonStringValue("soft_intercept_reason"),
            root.getJsonStringValue("softInterceptReason"),
            root.getJsonStringValue("reason"),
            message,
            fallbackMessage,
        )
        // A true flag at any of the six places counts. An explicit false elsewhere does not cancel
        // it.
        val hit = root.getJsonBoolean("soft_intercept_hit") == true ||
            root.getJsonBoolean("softInterceptHit") == true ||
            (turnError?.getJsonBoolean("soft_intercept_hit") == true) ||
            (turnError?.getJsonBoolean("softInterceptHit") == true) ||
            (error?.getJsonBoolean("soft_intercept_hit") == true) ||
            (error?.getJsonBoolean("softInterceptHit") == true)

        // The bare "cost_exceeded" code counts only when a hit marker is set. For example, reason
        // "cost_exceeded" without a hit returns null.
        val isCostExceeded = reason?.trim() == "soft_intercept_cost_exceeded" ||
            message?.trim() == "soft_intercept_cost_exceeded" ||
            (hit && (reason?.trim() in setOf("soft_intercept_cost_exceeded", "cost_exceeded")))
        if (!isCostExceeded) return null

        // The signal's message prefers the message text over the reason. Its reason is always the
        // fixed code.
        val normalizedReason = message?.trim() ?: reason?.trim()
        val codexErrorInfo = firstNonBlank(
            turnError?.getJsonStringValue("codexErrorInfo"),
            error?.getJsonStringValue("codexErrorInfo"),
            root.getJsonStringValue("codexErrorInfo"),
            root.getJsonStringValue("codex_error_info"),
        )
        // The first flag present wins even when it is false, so a false in turn.error hides a true
        // at the root.
        val willRetry = turnError?.getJsonBoolean("willRetry")
            ?: turnError?.getJsonBoolean("will_retry")
            ?: error?.getJsonBoolean("willRetry")
            ?: error?.getJsonBoolean("will_retry")
            ?: root.getJsonBoolean("willRetry")
            ?: root.getJsonBoolean("will_retry")

        // The card id is read only from the root or the turn object, never from an error object.
        return LandeMexSoftInterceptSignal(
            method = method,
            reason = "soft_intercept_cost_exceeded",
            message = normalizedReason,
            codexErrorInfo = codexErrorInfo,
            willRetry = willRetry,
            cardId = firstNonBlank(
                root.getJsonStringValue("cardId"),
                root.getJsonStringValue("card_id"),
                turn?.getJsonStringValue("cardId"),
                turn?.getJsonStringValue("card_id"),
            ),
            softInterceptInfo = parseSoftInterceptInfo(root),
        )
    }

    /**
     * Read the top-level typed `soft_intercept_hit` marker (snake_case or camelCase). Returns
     * `true`/`false` when the field is present, or `null` when absent on this frame.
     */
    fun readSoftInterceptHit(root: JsonObject?): Boolean? {
        if (root == null) return null
        // The snake_case field wins when both spellings are present.
        return root.getJsonBoolean("soft_intercept_hit")
            ?: root.getJsonBoolean("softInterceptHit")
    }

    /**
     * Read a [ChatV2SoftInterceptInfo] from a nested `soft_intercept_info`/`softInterceptInfo`
     * object; otherwise parse the frame itself and keep the result only when [hasCardOrStatus]
     * holds. Returns `null` when neither applies.
     */
    fun parseSoftInterceptInfo(root: JsonObject?): ChatV2SoftInterceptInfo? {
        if (root == null) return null
        val nested = root.getJsonObject("soft_intercept_info")
            ?: root.getJsonObject("softInterceptInfo")
        // A nested info object is used as parsed, even if that gives null. The root is then not
        // tried.
        if (nested != null) return reader.parse(nested)
        // A top-level parse is kept only when the frame carries a card or status.
        reader.parse(root)?.let { parsed ->
            if (root.hasCardOrStatus()) return parsed
        }
        return null
    }

    /** The first value that is not null or blank, untrimmed; null when there is none. */
    private fun firstNonBlank(vararg values: String?): String? = values.firstOrNull { !it.isNullOrBlank() }

    /** True when the frame carries card or detail texts, or a status, of its own. */
    private fun JsonObject.hasCardOrStatus(): Boolean =
        keys.any { it.startsWith("card_") || it.startsWith("detail_") || it == "status" }
}
