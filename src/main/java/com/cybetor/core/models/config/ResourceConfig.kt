/*
 * Holds resource upload limits, read from snake_case keys through kotlinx.serialization. Each key
 * missing from the input takes the companion default, so a partial payload still yields complete
 * limits; allowed extensions default to an empty list.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Resource Upload Configuration Model
 */
@Serializable
data class ResourceConfig(
    @SerialName("allowed_extensions")
    val allowedExtensions: List<String> = emptyList(),

    @SerialName("unsupported_preview_file_types")
    val unsupportedPreviewFileTypes: List<String> = defaultUnsupportedPreviewFileTypes,

    @SerialName("image_size_limit")
    val imageSizeLimit: Int = DEFAULT_IMAGE_SIZE_LIMIT,

    @SerialName("file_size_limit")
    val fileSizeLimit: Int = DEFAULT_FILE_SIZE_LIMIT,

    @SerialName("excel_size_limit")
    val excelSizeLimit: Int = DEFAULT_EXCEL_SIZE_LIMIT,

    @SerialName("chat_input_file_count_limit")
    val chatInputFileCountLimit: Int = DEFAULT_CHAT_INPUT_FILE_COUNT_LIMIT,

    @SerialName("chat_input_excel_count_limit")
    val chatInputExcelCountLimit: Int = DEFAULT_CHAT_INPUT_EXCEL_COUNT_LIMIT,
) {
    companion object {
        val defaultUnsupportedPreviewFileTypes = listOf("doc", "docx", "ppt", "pptx", "xls")
        /**
         * Size limits are in bytes: 10 * 1024 * 1024 is 10,485,760.
         */
        const val DEFAULT_IMAGE_SIZE_LIMIT = 10 * 1024 * 1024        // 10 MB
        const val DEFAULT_FILE_SIZE_LIMIT = 50 * 1024 * 1024          // 50 MB
        const val DEFAULT_EXCEL_SIZE_LIMIT = 50 * 1024 * 1024         // 50 MB
        /**
         * These two are counts of files, not bytes.
         */
        const val DEFAULT_CHAT_INPUT_FILE_COUNT_LIMIT = 50
        const val DEFAULT_CHAT_INPUT_EXCEL_COUNT_LIMIT = 5
        /**
         * Must stay below the list above, since companion fields initialize in order and this
         * instance reads it.
         */
        val default = ResourceConfig()
    }
}
