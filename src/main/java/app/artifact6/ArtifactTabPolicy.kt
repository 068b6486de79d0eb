/*
 * Decides which artifact tab content to show from an ArtifactUiState. The Code and Preview checks
 * pass the same gates (not loading, code not shown inside preview, not refreshing final content)
 * and differ only in the tab that must be selected; both then need a previewable spec.
 * isFallbackPreview covers the Preview tab when the spec is neither empty nor previewable, no
 * loading content state is active, and the resolved preview state is Hidden.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.cybetor.core.models.artifact.ArtifactTab

object ArtifactTabPolicy {

    /**
     * Null and any other spec subtype count as not previewable.
     */
    fun isPreviewableSpec(spec: ArtifactPreviewSpec?): Boolean {
        return spec is ArtifactPreviewSpec.Resource
                || spec is ArtifactPreviewSpec.PptPages
                || spec is ArtifactPreviewSpec.Text
    }

    fun isLoadingState(state: ContentState?): Boolean {
        return state == ContentState.InitialLoading
                || state == ContentState.PreviewSkeleton
                || state == ContentState.PptPageSkeleton
                || state == ContentState.Streaming
                || state == ContentState.RefreshingFinal
    }

    fun isCodeTabVisible(state: ArtifactUiState): Boolean {
        if (state.loading) return false
        if (state.showCodeInPreview) return false
        if (state.contentState == ContentState.RefreshingFinal) return false
        if (state.selectedTab != ArtifactTab.Code) return false
        return isPreviewableSpec(state.preview)
    }

    fun isPreviewTabVisible(state: ArtifactUiState): Boolean {
        if (state.loading) return false
        if (state.showCodeInPreview) return false
        if (state.contentState == ContentState.RefreshingFinal) return false
        if (state.selectedTab != ArtifactTab.Preview) return false
        return isPreviewableSpec(state.preview)
    }

    fun isFallbackPreview(state: ArtifactUiState): Boolean {
        if (state.loading) return false
        if (state.selectedTab != ArtifactTab.Preview) return false
        if (state.preview is ArtifactPreviewSpec.Empty) return false
        if (isPreviewableSpec(state.preview)) return false
        // A content state still loading or streaming is not treated as a fallback, whatever the
        // resolved preview state.
        if (isLoadingState(state.contentState)) return false
        return state.resolvePreviewState() == SkeletonMode.Hidden
    }
}
