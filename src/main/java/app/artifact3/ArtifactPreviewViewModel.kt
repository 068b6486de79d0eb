/*
 * Holds the preview screen's UI state in a StateFlow and rebuilds it from each child input.
 * onChildStateChanged asks the PreviewResolver for a result and replaces the whole state for that
 * result type. It carries over the bottom action state, and also the skeleton and media-loading
 * flags when the composed preview key matches the previous one. markUnsupported and clearPreview
 * act only when given a key equal to the stored previewKey, which only Supported and OfficeHtml
 * results set. Calls with any other key are ignored.
 */
package app.artifact3

import androidx.lifecycle.ViewModel
import artifact.family.ArtifactFamilyChildInput
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFamilyBottomActionState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.Locale

class ArtifactPreviewViewModel(
    private val previewPolicy: PreviewResolver,
) : ViewModel() {
    /**
     * Every method writes this either by full replacement or through update, and the UI reads only
     * the read-only view below.
     */
    private val _state = MutableStateFlow(ArtifactGenericUiState())
    val state: StateFlow<ArtifactGenericUiState> = _state.asStateFlow()

    /**
     * Only the bottom action state changes, and onChildStateChanged copies this value into every
     * state it builds, so it survives preview changes.
     */
    fun updateRenderState(state: ArtifactFamilyBottomActionState) {
        _state.update { current ->
            current.copy(
                bottomActionState = state,
            )
        }
    }

    /**
     * Ignored unless renderToken equals the stored previewKey, such as "3|7|abc". On a match, both
     * previews are dropped and the unsupported view replaces the skeleton and the loading
     * indicator.
     */
    fun markUnsupported(renderToken: String) {
        _state.update { current ->
            if (current.previewKey == renderToken) {
                current.copy(
                    contentState = ArtifactContentState.Unsupported,
                    preview = null,
                    officeHtmlPreview = null,
                    showPreviewSkeleton = false,
                    showMediaLoading = false,
                    showUnsupported = true,
                )
            } else {
                current
            }
        }
    }

    /**
     * Leaves the preview in place and only turns off the skeleton and the media loading indicator.
     * It does nothing when the key differs or when no preview of either kind is present.
     */
    fun clearPreview(renderToken: String) {
        _state.update { current ->
            if (current.previewKey != renderToken || (current.preview == null && current.officeHtmlPreview == null)) {
                current
            } else {
                current.copy(
                    showPreviewSkeleton = false,
                    showMediaLoading = false,
                )
            }
        }
    }

    /**
     * Builds a fresh state on every call instead of copying, so any field a branch does not set,
     * such as preview on Pending, takes its default.
     */
    fun onChildStateChanged(childState: ArtifactFamilyChildInput) {
        val token = childState.token
        when (val preview = previewPolicy.resolvePreview(childState.source)) {
            is PreviewResult.Pending -> _state.value = ArtifactGenericUiState(
                sourceEnvelope = preview.source,
                token = token,
                title = preview.source.ref.title.ifBlank { preview.source.ref.fileName },
                contentState = ArtifactContentState.Loading,
                showPreviewSkeleton = true,
                showUnsupported = false,
                supportState = PreviewSupport.Unresolved,
                bottomActionState = _state.value.bottomActionState,
                contentRevision = childState.contentRevision,
                contentRenderSignature = childState.contentRenderSignature,
            )

            is PreviewResult.Supported -> {
                // Read before the write so the old key and flags can be compared and carried over.
                val currentState = _state.value
                // Combines host epoch, source generation and the resolver's key. For example,
                // hostEpoch 3, sourceGeneration 7 and key "abc" give "3|7|abc", so a new epoch or
                // generation counts as a new preview even for the same resource.
                val previewKey = listOf(
                    token.hostEpoch,
                    token.sourceGeneration,
                    preview.previewKey,
                ).joinToString("|")
                // When the key repeats, the current flags are kept, so a render that clearPreview
                // already finished is not reset to loading.
                val hasSameToken = currentState.previewKey == previewKey
                // Chooses the starting indicator for a new key: media types such as "mp4" start
                // with media loading and no skeleton, and every other type starts the reverse way.
                val isMediaPreview = isSupportedFileType(preview.spec.resource.fileType)
                _state.value = ArtifactGenericUiState(
                    sourceEnvelope = preview.source,
                    token = token,
                    title = preview.source.ref.title.ifBlank { preview.source.ref.fileName },
                    contentState = ArtifactContentState.Ready,
                    preview = preview.spec,
                    previewKey = previewKey,
                    showPreviewSkeleton = if (hasSameToken) {
                        currentState.showPreviewSkeleton
                    } else {
                        // For example, a new "pdf" resource starts with the skeleton on and media
                        // loading off.
                        !isMediaPreview
                    },
                    showMediaLoading = if (hasSameToken) {
                        currentState.showMediaLoading
                    } else {
                        isMediaPreview
                    },
                    supportState = PreviewSupport.Supported,
                    bottomActionState = currentState.bottomActionState,
                    contentRevision = childState.contentRevision,
                    contentRenderSignature = childState.contentRenderSignature,
                )
            }

            is PreviewResult.OfficeHtml -> {
                val currentState = _state.value
                // Uses the same key scheme as Supported but takes the office preview's own
                // previewKey. This path never uses media loading.
                val previewKey = listOf(
                    token.hostEpoch,
                    token.sourceGeneration,
                    preview.preview.previewKey,
                ).joinToString("|")
                val hasSameToken = currentState.previewKey == previewKey
                _state.value = ArtifactGenericUiState(
                    sourceEnvelope = preview.source,
                    token = token,
                    title = preview.source.ref.title.ifBlank { preview.source.ref.fileName },
                    contentState = ArtifactContentState.Ready,
                    officeHtmlPreview = preview.preview,
                    previewKey = previewKey,
                    showPreviewSkeleton = if (hasSameToken) {
                        currentState.showPreviewSkeleton
                    } else {
                        // A new office preview always starts with the skeleton, which clearPreview
                        // later turns off.
                        true
                    },
                    showMediaLoading = false,
                    supportState = PreviewSupport.Supported,
                    bottomActionState = currentState.bottomActionState,
                    contentRevision = childState.contentRevision,
                    contentRenderSignature = childState.contentRenderSignature,
                )
            }

            is PreviewResult.Unsupported -> _state.value = ArtifactGenericUiState(
                sourceEnvelope = preview.source,
                token = token,
                title = preview.source.ref.title.ifBlank { preview.source.ref.fileName },
                contentState = ArtifactContentState.Unsupported,
                showPreviewSkeleton = false,
                showUnsupported = true,
                supportState = PreviewSupport.Unsupported,
                bottomActionState = _state.value.bottomActionState,
                contentRevision = childState.contentRevision,
                contentRenderSignature = childState.contentRenderSignature,
            )
        }
    }

    // Media files show a loading indicator instead of the preview skeleton.
    fun isSupportedFileType(fileType: String): Boolean {
        // Trims and lowercases with a fixed locale, so " PNG " matches "png" whatever the device
        // language. A value with a leading dot, such as ".png", still does not match.
        val normalized = fileType.trim().lowercase(Locale.US)
        return normalized in SUPPORTED_EXTENSIONS
    }

    companion object {
        /**
         * Entries carry no dots, and any type not listed here gets the skeleton path in
         * onChildStateChanged.
         */
        val SUPPORTED_EXTENSIONS = setOf(
            "mp3",
            "mp4",
            "png",
            "jpg",
            "jpeg",
            "gif",
            "apng",
            "webp",
        )
    }
}
