/*
 * Holds optional name and description language keys, read from name_key and desc_key, and each is
 * null when absent.
 */
package com.cybetor.core.models.template_selector

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 模板选择器语言键
 */
@Serializable
data class TemplateSelectorLanguageKey(
    @SerialName("name_key")
    val nameKey: String? = null,

    @SerialName("desc_key")
    val descKey: String? = null
) : java.io.Serializable {
    companion object {
        /**
         * A fixed version, so Java deserialization checks stay stable.
         */
        private const val serialVersionUID = 1L
    }
}
