/*
 * Describes one selectable model, serializable both by kotlinx.serialization and by Java object
 * serialization.
 */
package com.cybetor.core.models.model_selector

import java.io.Serializable

@kotlinx.serialization.Serializable
data class ModelSelectorOption(
    val modelKey: String,
    val modelName: String,
    val iconUrl: String? = null,
    val darkIconUrl: String? = null,
    val description: String? = null,
    val limitOfferText: String? = null,
) : Serializable {
    private companion object {
        /**
         * Fixed stream version for Java serialization.
         */
        private const val serialVersionUID: Long = 1L
    }
}
