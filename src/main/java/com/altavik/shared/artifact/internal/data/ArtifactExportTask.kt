/*
 * Holds an export task's status and download link as decoded from JSON, with missing fields
 * defaulting to empty strings or null. effectiveUrl merges the two possible URL fields into one
 * trimmed value.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 导出任务状态/下载地址。
 *
 * JSON 字段兼容 `down_load_url` 与 `download_url`（见 [effectiveUrl]）。
 */
@Serializable
data class ArtifactExportTask(
    @SerialName("task_id") val taskId: String = "",
    val code: Int? = null,
    @SerialName("task_status") val taskStatus: Int? = null,
    @SerialName("down_load_url") val downLoadUrl: String = "",
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("file_name") val fileName: String = "",
) {
    /** 优先使用 [down_load_url]，缺省时回退 [download_url]。 */
    fun effectiveUrl(): String = findFirstNonBlank(downLoadUrl, downloadUrl)

    companion object {
        private fun findFirstNonBlank(vararg candidates: String?): String {
            // Picks the first candidate that is neither null nor blank, and trims it. For example,
            // ("  ", " a.zip ") gives "a.zip", and all blank gives "".
            return candidates.firstNotNullOfOrNull { it?.takeIf { s -> s.isNotBlank() }?.trim() } ?: ""
        }
    }
}
