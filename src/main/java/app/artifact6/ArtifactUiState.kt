/*
 * Immutable screen state for an artifact viewer, holding tab, preview, code, menu and
 * website-publishing flags. It also derives the effective file type and picks the loading
 * placeholder. resolveFileType feeds isMediaFile and isPptFile, which in turn steer
 * resolvePreviewState. Derived values are recomputed on every read; nothing is cached.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactActionAvailability
import com.cybetor.core.models.artifact.ArtifactEntryMode
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.cybetor.core.models.artifact.ArtifactSoftInterceptSpec
import com.cybetor.core.models.artifact.ArtifactTab
import java.util.Locale

/**
 * The defaults (loading true, InitialLoading) make a freshly built state show a placeholder until
 * real content arrives.
 */
data class ArtifactUiState(
    val mode: ArtifactEntryMode = ArtifactEntryMode.Legacy,
    val title: String = "",
    val fileType: String = "",
    val selectedTab: ArtifactTab = ArtifactTab.Preview,
    val showTabs: Boolean = false,
    val loading: Boolean = true,
    val streaming: Boolean = false,
    val contentState: ContentState = ContentState.InitialLoading,
    val errorMessage: String? = null,
    val preview: ArtifactPreviewSpec = ArtifactPreviewSpec.Empty,
    val codeText: String = "",
    val codeBlocks: List<ArtifactCodeBlock> = emptyList(),
    val showCodeInPreview: Boolean = false,
    val actionAvailability: ArtifactActionAvailability = ArtifactActionAvailability(),
    val softIntercept: ArtifactSoftInterceptSpec = ArtifactSoftInterceptSpec(),
    val softInterceptDisplay: ArtifactSoftInterceptDisplay = ArtifactSoftInterceptDisplay(),
    val showBottomBar: Boolean = false,
    val showGeneratingHint: Boolean = false,
    val showDownloadedFilesEntry: Boolean = false,
    val showFavoriteInMoreMenu: Boolean = false,
    val showCreateWithFileInMoreMenu: Boolean = false,
    val createWithFileOpensMenu: Boolean = false,
    val isFavorite: Boolean = false,
    val isDownloading: Boolean = false,
    val savingToKnowledge: Boolean = false,
    val canShowMoreMenu: Boolean = false,
    val moreMenuEnabled: Boolean = true,
    val showDownloadInMoreMenu: Boolean = false,
    val showWebsiteGuideBanner: Boolean = false,
    val websiteGuideDomain: String = "",
    val websiteGuideUrl: String = "",
    val websitePublish: ArtifactWebsitePublishDisplay = ArtifactWebsitePublishDisplay(),
    val websiteBadge: ArtifactWebsiteBadgeDisplay = ArtifactWebsiteBadgeDisplay(),
) {
    val isMediaFile: Boolean
        get() = resolveFileType() in MEDIA_FILE_TYPES

    val isPptFile: Boolean
        get() = resolveFileType() in PPT_FILE_TYPES

    // 依次回退到预览中的类型和标题的扩展名
    fun resolveFileType(): String {
        // A blank fileType defers to the preview spec, which is itself blank for Text, RemoteUrl
        // and Empty previews.
        val rawFileType = fileType.ifBlank { fileTypeOf(preview) }
        // Example: fileType "", preview Empty, title "Deck.PPTX" gives "PPTX", then "pptx", so
        // isPptFile is true; a title with no dot yields "".
        val resolvedType = rawFileType.ifBlank { title.substringAfterLast('.', "") }
        return resolvedType.trim().lowercase(Locale.US)
    }

    // The when has no else branch, so a new ArtifactPreviewSpec subtype must be added here before
    // this compiles.
    fun fileTypeOf(spec: ArtifactPreviewSpec): String {
        return when (spec) {
            is ArtifactPreviewSpec.Resource -> spec.resource.fileType
            is ArtifactPreviewSpec.PptPages -> spec.fileType
            is ArtifactPreviewSpec.Text -> ""
            is ArtifactPreviewSpec.RemoteUrl -> ""
            is ArtifactPreviewSpec.Unsupported -> spec.fileType
            ArtifactPreviewSpec.Empty -> ""
        }
    }

    fun resolvePreviewState(): SkeletonMode {
        // Media files are checked first so they get MediaLoading instead of the generic preview
        // skeleton; once loading is false, InitialLoading falls through to PreviewSkeleton.
        if (loading && contentState == ContentState.InitialLoading && isMediaFile) {
            return SkeletonMode.MediaLoading
        }
        return when {
            contentState == ContentState.InitialLoading ||
                contentState == ContentState.PreviewSkeleton ||
                    contentState == ContentState.RefreshingFinal -> SkeletonMode.PreviewSkeleton
            contentState == ContentState.PptPageSkeleton -> SkeletonMode.PptPageSkeleton
            // A CodeSkeleton content state shows only on the Code tab, otherwise Hidden; PPT types
            // use the Multi style.
            selectedTab == ArtifactTab.Code && contentState == ContentState.CodeSkeleton -> {
                SkeletonMode.CodeSkeleton(
                    mode = if (isPptFile) CodeSkeletonStyle.Multi else CodeSkeletonStyle.Single,
                )
            }
            else -> SkeletonMode.Hidden
        }
    }

    // True when streaming has started but no code text or blocks have arrived and no code skeleton
    // is covering the gap.
    fun isAwaitingCode(): Boolean {
        return !loading &&
            selectedTab == ArtifactTab.Code &&
            codeText.isBlank() &&
            codeBlocks.isEmpty() &&
            streaming &&
            contentState != ContentState.CodeSkeleton
    }

    companion object {
        /**
         * Entries are lowercase to match the lowercased result of resolveFileType.
         */
        private val MEDIA_FILE_TYPES = setOf("mp3", "mp4", "png", "jpg", "jpeg", "gif", "apng", "webp")
        private val PPT_FILE_TYPES = setOf("gen_ppt", "ppt", "pptx")
    }
}
