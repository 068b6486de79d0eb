/*
 * Serializable enum of the two favorite sources, encoded by constant name by default.
 */
package com.cybetor.core.models.favorite

import kotlinx.serialization.Serializable

@Serializable
enum class FavoriteSource { GATEWAY, CREATION }
