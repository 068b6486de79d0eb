/*
 * Serializable list request with a paging offset, sort key, optional search query, output-type
 * filter and favorites-only flag.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.project2.ResourceTypeResolver

/**
 * By default it sorts by "edit", sends a null query and leaves favorites unrestricted.
 */
@Serializable
data class ProjectProductsCreationListRequest(
  val offset: Int = 0,
  val sort: String = "edit",
  val query: String? = null,
  @SerialName("output_types")
  val outputTypes: List<String> = ResourceTypeResolver.allowedRawTypes,
  @SerialName("favorite_only")
  val favoriteOnly: Boolean = false,
)
