/*
 * Defines a flat, serializable record for one skill entry, in which only id is required.
 */
package com.altavik.core.config

import kotlinx.serialization.Serializable

/**
 * When decoding, missing optional fields take their null defaults, but a missing id makes
 * kotlinx.serialization throw.
 */
@Serializable
data class CachedHomeRecommendSkill(
    val id: String,
    val key: String? = null,
    val label: String? = null,
    val iconUrl: String? = null,
    val darkIconUrl: String? = null,
    val legacySubOfficeId: String? = null,
    val refType: String? = null,
    val displayText: String? = null,
    val skillName: String? = null,
    val fileType: String? = null,
    val fileName: String? = null,
)
