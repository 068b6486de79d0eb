/*
 * Pairs a required skill key with its entry source, serializable through both
 * kotlinx.serialization and Java.
 */
package com.cybetor.core.models.model_selector

import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

@Serializable
data class PrimarySkillModelConfigTracking(
    val skillKey: String,
    val entrySource: String
) : JavaSerializable
