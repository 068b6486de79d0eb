/*
 * Decides whether an artifact can be shared, and how, from its type, streaming state, task status
 * and share URL. resolve runs the checks in a fixed order and returns a kind. isSupported only
 * reports whether that kind differs from Unsupported.
 */
package com.cybetor.core.models.artifact

import com.cybetor.core.models.resource.ResourceFileType

/**
 * ArtifactShare 当前支持范围策略。
 *
 * 规则：
 * 1. 流式生成中 / task_status=false 一律不支持。
 * 2. 文档 / PPT / 表格类都当 ArtifactLink 分享目标。
 * 3. website / website_url 必须已有 shareUrl 才支持（DirectUrl）；否则保持未支持。
 * 4. 其他类型不支持。
 */
object ArtifactShareSupportPolicy {

    private val ARTIFACT_LINK_TYPES = setOf(
        ResourceFileType.GEN_DOC,
        ResourceFileType.GEN_DOC_MD,
        ResourceFileType.GEN_PPT,
        ResourceFileType.GEN_EXCEL,
    )

    fun isSupported(
        fileType: String,
        outputType: String = "",
        mimeType: String = "",
        shareUrl: String = "",
        isStreaming: Boolean = false,
        taskStatus: Boolean? = null,
    ): Boolean {
        return resolve(
            fileType = fileType,
            outputType = outputType,
            mimeType = mimeType,
            shareUrl = shareUrl,
            isStreaming = isStreaming,
            taskStatus = taskStatus,
        ) != ArtifactShareSupportKind.Unsupported
    }

    fun resolve(
        fileType: String,
        outputType: String = "",
        mimeType: String = "",
        shareUrl: String = "",
        isStreaming: Boolean = false,
        taskStatus: Boolean? = null,
    ): ArtifactShareSupportKind {
        // Checked first, so even document types are refused while streaming or after a false task
        // status; a null status does not block sharing.
        if (isStreaming || taskStatus == false) return ArtifactShareSupportKind.Unsupported

        // fileType wins when it has any non-whitespace text; outputType is consulted only when
        // fileType is blank, e.g. ("", "website") resolves from "website".
        val raw = firstNonBlank(fileType, outputType).trim()
        val parsed = ResourceFileType.parse(raw)

        if (parsed in ARTIFACT_LINK_TYPES) return ArtifactShareSupportKind.ArtifactLink

        if (isWebsite(raw, parsed)) {
            // Website types need a shareUrl with real text; "  " trims to empty and gives
            // Unsupported.
            return if (shareUrl.trim().isNotBlank()) {
                ArtifactShareSupportKind.DirectUrl
            } else {
                ArtifactShareSupportKind.Unsupported
            }
        }

        return ArtifactShareSupportKind.Unsupported
    }

    /**
     * Matches either the parsed type or the raw text ignoring case, so "WEBSITE_URL" counts
     * whatever parse returns for it.
     */
    private fun isWebsite(raw: String, parsed: ResourceFileType): Boolean {
        return parsed == ResourceFileType.WEBSITE ||
            parsed == ResourceFileType.WEBSITE_URL ||
            raw.equals("website", ignoreCase = true) ||
            raw.equals("website_url", ignoreCase = true)
    }

    /**
     * Returns the first argument with non-whitespace text, or an empty string when all are blank.
     */
    private fun firstNonBlank(vararg values: String): String {
        return values.firstOrNull { it.isNotBlank() }.orEmpty()
    }
}
