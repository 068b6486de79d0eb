/*
 * Holds one diagnostic record about a lookup: where it came from, which stage it reached, the
 * outcome and reason, the time taken, and whether a fallback was tried and a cache was present.
 * The Factory companion builds failure records from a thrown error and success records from
 * explicit arguments. sdkCode -1 and an empty exceptionType are the defaults when no SDK code or
 * exception applies.
 */
package app.analytics.sls

internal data class CnOaidDiagnostic(
    val source: ReportSource,
    val stage: DiagnosticStage,
    val outcome: DiagnosticOutcome,
    val reason: DiagnosticReason,
    val elapsedMs: Long,
    val fallbackAttempted: Boolean,
    val cachePresent: Boolean,
    val sdkCode: Int = -1,
    val exceptionType: String = ""
) {
    companion object Factory {

        /**
         * 从失败异常构建诊断数据。
         *
         * - 若 failure 本身就是 [DiagnosticException]，直接复用其编码信息，exceptionType 取其 cause 的 simpleName。
         * - 若是普通 Throwable，退化为 CALLBACK + FAILED + EXCEPTION，exceptionType 取 simpleName。
         */
        fun fromFailure(
            source: ReportSource,
            failure: Throwable,
            elapsedMs: Long,
            fallbackAttempted: Boolean,
            cachePresent: Boolean
        ): CnOaidDiagnostic {
            // A DiagnosticException supplies its own stage, outcome, reason and code. Any other
            // Throwable falls back to CALLBACK, FAILED, EXCEPTION and -1.
            val diag = failure as? DiagnosticException
            // Negative elapsed time is clamped to 0. For exceptionType, a DiagnosticException
            // caused by an IOException gives "IOException", one with no cause gives "", and a
            // plain IllegalStateException gives "IllegalStateException".
            return CnOaidDiagnostic(
                source = source,
                stage = diag?.stage ?: DiagnosticStage.CALLBACK,
                outcome = diag?.outcome ?: DiagnosticOutcome.FAILED,
                reason = diag?.reason ?: DiagnosticReason.EXCEPTION,
                elapsedMs = elapsedMs.coerceAtLeast(0L),
                fallbackAttempted = fallbackAttempted,
                cachePresent = cachePresent,
                sdkCode = diag?.code ?: -1,
                exceptionType = diag?.cause?.javaClass?.simpleName
                    ?: (if (diag == null) failure.javaClass.simpleName else "")
            )
        }

        /**
         * The outcome is always SUCCESS, sdkCode stays -1 and exceptionType stays empty. Unlike
         * fromFailure, elapsedMs is passed through without clamping.
         */
        fun fromSuccess(
            source: ReportSource,
            stage: DiagnosticStage,
            elapsedMs: Long,
            fallbackAttempted: Boolean,
            cachePresent: Boolean,
            reason: DiagnosticReason = DiagnosticReason.VALUE_AVAILABLE
        ): CnOaidDiagnostic = CnOaidDiagnostic(
            source = source,
            stage = stage,
            outcome = DiagnosticOutcome.SUCCESS,
            reason = reason,
            elapsedMs = elapsedMs,
            fallbackAttempted = fallbackAttempted,
            cachePresent = cachePresent
        )
    }
}
