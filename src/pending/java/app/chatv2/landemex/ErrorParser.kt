/*
 * Decides whether a server error should count as a transient, retry-worthy signal and builds a
 * LandeMexTransientErrorSignal when it does. fromFields holds the decision rule and the string
 * normalization. fromJsonObject and fromRpcError only collect candidate values from several
 * nesting levels and pass them to fromFields. fromJsonObject searches a loose JSON object at its
 * root, then under error, turn.error and message.error, then under each of those errors' data
 * objects. fromRpcError takes code and message directly from a typed JSON-RPC error and searches
 * its data object with the same nested layout. No state is kept between calls.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexJsonRpcError
import kotlinx.serialization.json.JsonObject

/**
 * Stateless, so one instance can serve any number of callers, and the three methods can be called
 * in any order.
 */
internal class ErrorParser {
    /**
     * Returns a transient error signal when the error will be retried, is a retryable draining error,
     * or is a retryable -32010 error with a retry hint; otherwise null.
     */
    fun fromFields(
        code: String?,
        message: String?,
        retryable: Boolean?,
        willRetry: Boolean?,
        hint: String?,
    ): LandeMexTransientErrorSignal? {
        // A missing or blank code becomes "appserver_error", which matches neither the draining
        // prefix nor "-32010", so such an error is transient only when willRetry is true.
        val normalizedCode = code?.trim()?.takeIf(String::isNotBlank) ?: "appserver_error"
        val normalizedHint = hint?.trim()?.takeIf(String::isNotBlank)
        // Worked examples: code " Draining_shutdown " with retryable true trims to
        // "Draining_shutdown" and matches the prefix check regardless of case. Code "-32010" with
        // retryable true is transient only if isRetryHint accepts the trimmed hint. Code "-32010"
        // with retryable false stays non-transient unless willRetry is true.
        val transient =
            willRetry == true ||
                (normalizedCode.startsWith("draining", ignoreCase = true) && retryable == true) ||
                (normalizedCode == "-32010" && retryable == true && isRetryHint(normalizedHint))
        if (!transient) {
            return null
        }
        // The message is trimmed and a blank message becomes null, while the retryable and
        // willRetry values are passed through exactly as received, including null.
        return LandeMexTransientErrorSignal(
            code = normalizedCode,
            message = message?.trim()?.takeIf(String::isNotBlank),
            retryable = retryable,
            willRetry = willRetry,
            hint = normalizedHint,
        )
    }

    fun fromJsonObject(root: JsonObject?): LandeMexTransientErrorSignal? {
        // A null root yields null before any lookup is made.
        root ?: return null
        // Each lookup is null-safe, so a missing level simply drops every candidate beneath it
        // instead of failing.
        val error = root.field("error")
        val turn = root.field("turn")
        val turnError = turn?.field("error")
        val message = root.field("message")
        val messageError = message?.field("error")
        val errorData = error?.field("data")
        val turnErrorData = turnError?.field("data")
        val messageErrorData = messageError?.field("data")
        // Candidates are listed from the root outward: root, then error, turn.error and
        // message.error, then each of those errors' data objects. The first non-null value in each
        // list wins. The retryable list falls back to the willRetry keys when no retryable key is
        // set, so willRetry true alone also sets retryable true. The code list also accepts the
        // root "reason" field.
        return fromFields(
            code = firstNonNullString(
                root.scalarField("code"),
                root.scalarField("reason"),
                error?.scalarField("code"),
                turnError?.scalarField("code"),
                messageError?.scalarField("code"),
                errorData?.scalarField("code"),
                turnErrorData?.scalarField("code"),
                messageErrorData?.scalarField("code"),
            ),
            message = firstNonNullString(
                root.stringField("message"),
                root.stringField("reason"),
                error?.stringField("message"),
                error?.stringField("reason"),
                turnError?.stringField("message"),
                turnError?.stringField("reason"),
                messageError?.stringField("message"),
                messageError?.stringField("reason"),
                errorData?.stringField("message"),
                errorData?.stringField("reason"),
                turnErrorData?.stringField("message"),
                turnErrorData?.stringField("reason"),
                messageErrorData?.stringField("message"),
                messageErrorData?.stringField("reason"),
            ),
            retryable = firstNonNullBoolean(
                root.booleanField("retryable"),
                root.booleanField("willRetry"),
                root.booleanField("will_retry"),
                error?.booleanField("retryable"),
                error?.booleanField("willRetry"),
                error?.booleanField("will_retry"),
                turnError?.booleanField("retryable"),
                turnError?.booleanField("willRetry"),
                turnError?.booleanField("will_retry"),
                messageError?.booleanField("retryable"),
                messageError?.booleanField("willRetry"),
                messageError?.booleanField("will_retry"),
                errorData?.booleanField("retryable"),
                errorData?.booleanField("willRetry"),
                errorData?.booleanField("will_retry"),
                turnErrorData?.booleanField("retryable"),
                turnErrorData?.booleanField("willRetry"),
                turnErrorData?.booleanField("will_retry"),
                messageErrorData?.booleanField("retryable"),
                messageErrorData?.booleanField("willRetry"),
                messageErrorData?.booleanField("will_retry"),
            ),
            willRetry = firstNonNullBoolean(
                root.booleanField("willRetry"),
                root.booleanField("will_retry"),
                error?.booleanField("willRetry"),
                error?.booleanField("will_retry"),
                turnError?.booleanField("willRetry"),
                turnError?.booleanField("will_retry"),
                messageError?.booleanField("willRetry"),
                messageError?.booleanField("will_retry"),
                errorData?.booleanField("willRetry"),
                errorData?.booleanField("will_retry"),
                turnErrorData?.booleanField("willRetry"),
                turnErrorData?.booleanField("will_retry"),
                messageErrorData?.booleanField("willRetry"),
                messageErrorData?.booleanField("will_retry"),
            ),
            hint = firstNonNullString(
                root.stringField("hint"),
                root.stringField("retryHint"),
                root.stringField("retry_hint"),
                error?.stringField("hint"),
                error?.stringField("retryHint"),
                error?.stringField("retry_hint"),
                turnError?.stringField("hint"),
                turnError?.stringField("retryHint"),
                turnError?.stringField("retry_hint"),
                messageError?.stringField("hint"),
                messageError?.stringField("retryHint"),
                messageError?.stringField("retry_hint"),
                errorData?.stringField("hint"),
                errorData?.stringField("retryHint"),
                errorData?.stringField("retry_hint"),
                turnErrorData?.stringField("hint"),
                turnErrorData?.stringField("retryHint"),
                turnErrorData?.stringField("retry_hint"),
                messageErrorData?.stringField("hint"),
                messageErrorData?.stringField("retryHint"),
                messageErrorData?.stringField("retry_hint"),
            ),
        )
    }

    fun fromRpcError(error: LandeMexJsonRpcError): LandeMexTransientErrorSignal? {
        // When data is not an JsonObject, every nested lookup is null. Both flags are then null, so this
        // returns null whatever the code.
        val data = error.data as? JsonObject
        // The same nesting is searched inside data, but code and message are not looked up there
        // because they come from the error's own fields.
        val dataError = data?.field("error")
        val dataTurn = data?.field("turn")
        val dataTurnError = dataTurn?.field("error")
        val dataMessage = data?.field("message")
        val dataMessageError = dataMessage?.field("error")
        val dataErrorData = dataError?.field("data")
        val dataTurnErrorData = dataTurnError?.field("data")
        val dataMessageErrorData = dataMessageError?.field("data")
        // The numeric code is turned into text, so a code of -32010 becomes "-32010" and can reach
        // the hint-based check in fromFields.
        return fromFields(
            code = error.code.toString(),
            message = error.message,
            retryable = firstNonNullBoolean(
                data?.booleanField("retryable"),
                data?.booleanField("willRetry"),
                data?.booleanField("will_retry"),
                dataError?.booleanField("retryable"),
                dataError?.booleanField("willRetry"),
                dataError?.booleanField("will_retry"),
                dataTurnError?.booleanField("retryable"),
                dataTurnError?.booleanField("willRetry"),
                dataTurnError?.booleanField("will_retry"),
                dataMessageError?.booleanField("retryable"),
                dataMessageError?.booleanField("willRetry"),
                dataMessageError?.booleanField("will_retry"),
                dataErrorData?.booleanField("retryable"),
                dataErrorData?.booleanField("willRetry"),
                dataErrorData?.booleanField("will_retry"),
                dataTurnErrorData?.booleanField("retryable"),
                dataTurnErrorData?.booleanField("willRetry"),
                dataTurnErrorData?.booleanField("will_retry"),
                dataMessageErrorData?.booleanField("retryable"),
                dataMessageErrorData?.booleanField("willRetry"),
                dataMessageErrorData?.booleanField("will_retry"),
            ),
            willRetry = firstNonNullBoolean(
                data?.booleanField("willRetry"),
                data?.booleanField("will_retry"),
                dataError?.booleanField("willRetry"),
                dataError?.booleanField("will_retry"),
                dataTurnError?.booleanField("willRetry"),
                dataTurnError?.booleanField("will_retry"),
                dataMessageError?.booleanField("willRetry"),
                dataMessageError?.booleanField("will_retry"),
                dataErrorData?.booleanField("willRetry"),
                dataErrorData?.booleanField("will_retry"),
                dataTurnErrorData?.booleanField("willRetry"),
                dataTurnErrorData?.booleanField("will_retry"),
                dataMessageErrorData?.booleanField("willRetry"),
                dataMessageErrorData?.booleanField("will_retry"),
            ),
            hint = firstNonNullString(
                data?.stringField("hint"),
                data?.stringField("retryHint"),
                data?.stringField("retry_hint"),
                dataError?.stringField("hint"),
                dataError?.stringField("retryHint"),
                dataError?.stringField("retry_hint"),
                dataTurnError?.stringField("hint"),
                dataTurnError?.stringField("retryHint"),
                dataTurnError?.stringField("retry_hint"),
                dataMessageError?.stringField("hint"),
                dataMessageError?.stringField("retryHint"),
                dataMessageError?.stringField("retry_hint"),
                dataErrorData?.stringField("hint"),
                dataErrorData?.stringField("retryHint"),
                dataErrorData?.stringField("retry_hint"),
                dataTurnErrorData?.stringField("hint"),
                dataTurnErrorData?.stringField("retryHint"),
                dataTurnErrorData?.stringField("retry_hint"),
                dataMessageErrorData?.stringField("hint"),
                dataMessageErrorData?.stringField("retryHint"),
                dataMessageErrorData?.stringField("retry_hint"),
            ),
        )
    }
}
