/*
 * Carries an optional first image plus further images, read from the first_image and other_image
 * keys, and is also Java-serializable.
 */
package com.cybetor.core.models.template_selector

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 模板选择器图片列表
 */
@Serializable
data class TemplateSelectorImageList(
    @SerialName("first_image")
    val firstImage: String? = null,
    
    @SerialName("other_image")
    val otherImage: List<String> = emptyList()
) : java.io.Serializable {
    companion object {
        /**
         * A fixed Java serialization version; changing it rejects instances that were serialized
         * before.
         */
        private const val serialVersionUID = 1L
    }
}
