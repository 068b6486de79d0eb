package com.cybetor.core.models.resource

import kotlinx.serialization.Serializable

/**
 * Analysis pipeline status of a resource, serialized as an Int code.
 *
 * [isSuccess] = analysis completed (source/template analysis success), [isUploadFailed] = upload
 * failed; [isUploadSuccess] = upload phase already done (even if analysis later failed).
 * [parse] falls back to [UPLOADING] for unknown codes.
 */
@Serializable(with = ResourceStatusSerializer::class)
enum class ResourceStatus(val code: Int) {
    UPLOADING(1),
    UPLOAD_FAILED(2),
    ANALYSING(3),
    ANALYZE_SUCCESS(4),
    ANALYZE_FAILED(5),
    RETRY_ANALYSIS(6),
    EXCEED_LIMIT(7),
    TEMPLATE_ANALYSIS(8),
    TEMPLATE_SUCCESS(9),
    TEMPLATE_FAIL(10),

    ;

    val isSuccess: Boolean
        get() = this == ANALYZE_SUCCESS || this == TEMPLATE_SUCCESS

    val isUploadFailed: Boolean
        get() = this == UPLOAD_FAILED

    /**
     * This depends on code order. Every code from 3 upward counts as uploaded, including
     * ANALYZE_FAILED and EXCEED_LIMIT.
     */
    val isUploadSuccess: Boolean
        get() = code > UPLOAD_FAILED.code

    companion object {
        /**
         * An unknown code yields UPLOADING here, while ResourceStatusSerializer yields
         * ANALYZE_SUCCESS for the same input.
         */
        fun parse(code: Int): ResourceStatus = entries.find { it.code == code } ?: UPLOADING
    }
}
