/*
 * Products filter; isActive is true when either filter is set.
 */
package app.project2

data class ProjectProductsFilterState(
    val isFavoriteOnly: Boolean = false,
    val type: ArtifactFilterType? = null,
) {
    val isActive: Boolean
        get() = isFavoriteOnly || type != null
}
