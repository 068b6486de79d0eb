/*
 * Turns the computed action state and the context into the ordered list of items for the more
 * menu. The order is fixed: favorite, download, create with file, save to knowledge, download
 * history, report. Each entry appears only when its flag allows it.
 */
package artifact.preview

internal object ArtifactFamilyMenuBuilder {
    fun buildMenuItems(
        context: ArtifactFamilyActionContext,
        actionState: ArtifactFamilyActionState,
    ): List<ArtifactFamilyMenuItem> {
        // A soft intercept hides the whole menu even when showMoreMenu is true.
        if (actionState.showSoftIntercept || !actionState.showMoreMenu) {
            return emptyList()
        }

        return buildList {
            // Favorite needs both the capability and the context making it visible. It is also the
            // only item whose selected flag reflects real state.
            if (actionState.canFavorite && context.favoriteVisible) {
                // Every item takes its enabled flag from the single moreMenuEnabled value, so the
                // whole menu is enabled or disabled together.
                add(
                    ArtifactFamilyMenuItem(
                        type = AnswerListMapper.Favorite,
                        enabled = actionState.moreMenuEnabled,
                        selected = context.isFavorite,
                    )
                )
            }
            if (actionState.showDownloadInMoreMenu) {
                add(
                    ArtifactFamilyMenuItem(
                        type = AnswerListMapper.Download,
                        enabled = actionState.moreMenuEnabled,
                        selected = false,
                    )
                )
            }
            if (actionState.showCreateWithFile) {
                add(
                    ArtifactFamilyMenuItem(
                        type = AnswerListMapper.CreateWithFile,
                        enabled = actionState.moreMenuEnabled,
                        selected = false,
                    )
                )
            }
            if (actionState.canSaveToKnowledge) {
                add(
                    ArtifactFamilyMenuItem(
                        type = AnswerListMapper.SaveToKnowledge,
                        enabled = actionState.moreMenuEnabled,
                        selected = false,
                    )
                )
            }
            if (actionState.showDownloadedFiles) {
                add(
                    ArtifactFamilyMenuItem(
                        type = AnswerListMapper.DownloadHistory,
                        enabled = actionState.moreMenuEnabled,
                        selected = false,
                    )
                )
            }
            if (actionState.canReport) {
                add(
                    ArtifactFamilyMenuItem(
                        type = AnswerListMapper.Report,
                        enabled = actionState.moreMenuEnabled,
                        selected = false,
                    )
                )
            }
        }
    }
}
