/*
 * Serializable request for a paged skill list by scope, offset and limit, with optional keyword
 * and tag that default to null.
 */
package com.altavik.feature.skill.data.api.request

import kotlinx.serialization.Serializable

@Serializable
data class SkillListRequest(
    val scope: String,
    val offset: Int,
    val limit: Int,
    val keyword: String? = null,
    val tag: String? = null,
)
