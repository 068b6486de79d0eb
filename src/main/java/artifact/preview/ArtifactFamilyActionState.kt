/*
 * Holds the flags that decide which artifact actions are shown or enabled: the more menu,
 * download, report, quote, favorite, share, save-to-knowledge and create-with-file. The first nine
 * have no default and must always be given; the last five default to false.
 */
package artifact.preview

data class ArtifactFamilyActionState(
    val showMoreMenu: Boolean,
    val moreMenuEnabled: Boolean,
    val showSoftIntercept: Boolean,
    val canDownload: Boolean,
    val canReport: Boolean,
    val canQuote: Boolean,
    val canFavorite: Boolean,
    val showDownloadedFiles: Boolean,
    val showDownloadInMoreMenu: Boolean,
    val canShare: Boolean = false,
    val canSaveToKnowledge: Boolean = false,
    val showCreateWithFile: Boolean = false,
    val createWithFileOpensMenu: Boolean = false,
    val savingToKnowledge: Boolean = false,
) {
    companion object {
        /**
         * Every flag is false here, so this state shows and enables no action and can serve as a
         * safe starting value.
         */
        val DEFAULT =
            ArtifactFamilyActionState(
                showMoreMenu = false,
                moreMenuEnabled = false,
                showSoftIntercept = false,
                canDownload = false,
                canReport = false,
                canQuote = false,
                canFavorite = false,
                showDownloadedFiles = false,
                showDownloadInMoreMenu = false,
            )
    }
}
