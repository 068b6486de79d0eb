/*
 * Serializable count per tag and key; missing JSON fields default to empty or zero.
 */
package com.cybetor.core.models.skill

import kotlinx.serialization.Serializable

@Serializable
data class SkillTagStat(
    val tag: String = "",
    val key: String = "",
    val count: Int = 0,
)
