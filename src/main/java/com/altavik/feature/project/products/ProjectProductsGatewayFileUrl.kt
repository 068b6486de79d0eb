/*
 * Serializable file URL with an optional index; absent keys decode to the defaults.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.Serializable

@Serializable
data class ProjectProductsGatewayFileUrl(
    val url: String = "",
    val index: Int? = null,
)
