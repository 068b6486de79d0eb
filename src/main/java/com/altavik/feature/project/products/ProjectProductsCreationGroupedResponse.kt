/*
 * Serializable result page holding the project list, the offset reached and a has_more flag for
 * further pages.
 */
package com.altavik.feature.project.products

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProjectProductsCreationGroupedResponse(
  @SerialName("project_list")
  val projectList: List<ProjectProductsCreationProject> = emptyList(),
  val offset: Int = 0,
  @SerialName("has_more")
  val hasMore: Boolean = false,
)
