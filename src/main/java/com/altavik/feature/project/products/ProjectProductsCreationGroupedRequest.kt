/*
 * Serializable request holding a paging offset and the output types to filter by, sent as
 * output_types.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.project2.ResourceTypeResolver

@Serializable
data class ProjectProductsCreationGroupedRequest(
  val offset: Int = 0,
  @SerialName("output_types")
  val outputTypes: List<String> = ResourceTypeResolver.allowedRawTypes,
)
