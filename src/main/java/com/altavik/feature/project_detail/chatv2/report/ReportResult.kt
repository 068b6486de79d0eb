package com.altavik.feature.project_detail.chatv2.report

import com.fenvetra.tiangong.R as CommonR
import app.project.artifact.NetworkException
import app.report.ExceptionUtils.isCausedByIo

/**
 * Report result mapping utilities.
 * 举报结果映射工具。
 *
 * Maps errors into localized or text responses.
 * 将异常映射为资源文案或文本文案。
 */
sealed interface ReportResult {
    /** Response based on string resources. */
    /** 基于字符串资源的提示。 */
    data class Res(val value: Int) : ReportResult
    /** Response based on plain text. */
    /** 基于纯文本的提示。 */
    data class Text(val value: String) : ReportResult

    companion object {
        /** Maps an exception to a user-facing response. */
        /** 将异常映射为用户可读反馈。 */
        fun fromThrowable(error: Throwable): ReportResult {
            // Use the error message when available.
            when {
                // A NetworkException skips the IO check and uses its own message. Other IO-caused
                // errors always get the generic network text. A null or blank message falls back
                // to report_submit_failed.
                error is NetworkException -> Unit
                error.isCausedByIo() -> {
                    return Res(CommonR.string.network_error)
                }
            }
            // Fall back to generic error text when no message is provided.
            return error.message?.takeIf { it.isNotBlank() }?.let { Text(it) }
                ?: Res(CommonR.string.report_submit_failed)
        }
    }
}
