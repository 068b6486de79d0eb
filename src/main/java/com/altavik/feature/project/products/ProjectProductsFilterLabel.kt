package com.altavik.feature.project.products

import app.project2.ArtifactFilterType

/**
 * A removable label of the products filter bar: favorites only, or one artifact type.
 */
sealed interface ProjectProductsFilterLabel {
    data object Favorite : ProjectProductsFilterLabel

    data class Type2(val type: ArtifactFilterType) : ProjectProductsFilterLabel
}
