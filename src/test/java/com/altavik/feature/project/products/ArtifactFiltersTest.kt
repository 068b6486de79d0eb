/*
 * Checks the pure filter helpers of ArtifactFilters on a favorite document and a non-favorite
 * image. ProjectProductsFilterState values are turned by toggleFlag, withType and applyLabel, then
 * passed to filterFiles and buildLabels. Both criteria must match for a file to stay.
 */
package com.altavik.feature.project.products

import app.project2.ArtifactFilterType
import app.project2.ProjectProductFileUiModel
import app.project2.ProjectProductsFilterState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ArtifactFiltersTest {
    /**
     * The document is the only favorite; the image is the only Image type.
     */
    private val doc = ProjectProductFileUiModel("1", "doc", "v1", ArtifactFilterType.Document, isFavorite = true, sizeLabel = "1K")
    private val image = ProjectProductFileUiModel("2", "img", "v1", ArtifactFilterType.Image, sizeLabel = "2K")
    private val files = listOf(doc, image)

    @Test
    fun productsAreFilteredByFavoriteAndType() {
        val none = ProjectProductsFilterState()
        // With no criteria set, the same list instance comes back, not a copy.
        assertSame(files, ArtifactFilters.filterFiles(files, none))
        val favorites = ArtifactFilters.toggleFlag(none)
        assertEquals(listOf(doc), ArtifactFilters.filterFiles(files, favorites))
        val favoriteImages = ArtifactFilters.withType(favorites, ArtifactFilterType.Image)
        // Both criteria apply together: the document is favorite but not an image, and the image
        // isn't a favorite, so nothing remains.
        assertEquals(emptyList<ProjectProductFileUiModel>(), ArtifactFilters.filterFiles(files, favoriteImages))
        // Labels come out in this order, favorite first, then the type.
        assertEquals(
            listOf(ProjectProductsFilterLabel.Favorite, ProjectProductsFilterLabel.Type2(ArtifactFilterType.Image)),
            ArtifactFilters.buildLabels(favoriteImages),
        )
    }

    @Test
    fun choosingOrRemovingALabelClearsOnlyItsOwnCriterion() {
        val state = ProjectProductsFilterState(isFavoriteOnly = true, type = ArtifactFilterType.Image)
        // Choosing the type that is already set clears it, so withType works as a toggle.
        assertEquals(state.copy(type = null), ArtifactFilters.withType(state, ArtifactFilterType.Image))
        // Removing a type label that doesn't match the current type leaves the state unchanged.
        assertEquals(state, ArtifactFilters.applyLabel(state, ProjectProductsFilterLabel.Type2(ArtifactFilterType.Document)))
        assertEquals(state.copy(type = null), ArtifactFilters.applyLabel(state, ProjectProductsFilterLabel.Type2(ArtifactFilterType.Image)))
        assertEquals(state.copy(isFavoriteOnly = false), ArtifactFilters.applyLabel(state, ProjectProductsFilterLabel.Favorite))
    }
}
