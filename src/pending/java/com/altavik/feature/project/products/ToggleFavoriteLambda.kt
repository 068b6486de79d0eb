/*
 * Sets one artifact's favorite flag through ArtifactFavoriteService and reports the outcome. Any
 * error leads to a failure toast; success updates the file in the view model and then shows a
 * success toast.
 */
package com.altavik.feature.project.products


import app.project2.ProjectProductFileUiModel
import com.therouter.TheRouter
import favorite.ArtifactFavoriteService
import app.common.ids.ResourceIds
import app.data.repository.StatusIconResolver
import app.ui.view.showToast

internal class ToggleFavoriteLambda(
    private val favorite: Boolean,
    private val activity: ProjectProductsActivity,
    private val file: ProjectProductFileUiModel,
    private val artifactId: String,
) {
    suspend fun runInScope() {
        runCatching {
            // If the service is missing, error throws here inside runCatching, so that case also
            // ends in the failure toast.
            val service = TheRouter.get(ArtifactFavoriteService::class.java)
                ?: error("artifact favorite service missing")
            service.setFavorite(
                artifactId = artifactId,
                source = ProjectProductArtifactMapper.toFavoriteSource(file),
                favorite = favorite
            )
        }.onFailure {
            // The message and the icon use the same resource id, chosen by favorite. For example,
            // favorite = false gives unfavoriteFailed for both.
            showToast(
                activity,
                if (favorite) ResourceIds.favoriteFailed else ResourceIds.unfavoriteFailed,
                iconRes = StatusIconResolver.resolveIcon(
                    if (favorite) ResourceIds.favoriteFailed else ResourceIds.unfavoriteFailed
                )
            )
        }.onSuccess {
            // Reflect the new favorite state in the list before confirming to the user
            ProjectProductsActivity.getViewModel(activity).updateFile(
                file.copy(favorite = favorite),
                file.isFavorite
            )
            // This uses the same pairing as the failure toast. For example, favorite = true gives
            // favoriteSucceeded as both the text and the icon source.
            showToast(
                activity,
                if (favorite) ResourceIds.favoriteSucceeded else ResourceIds.unfavoriteSucceeded,
                iconRes = StatusIconResolver.resolveIcon(
                    if (favorite) ResourceIds.favoriteSucceeded else ResourceIds.unfavoriteSucceeded
                )
            )
        }
    }
}
