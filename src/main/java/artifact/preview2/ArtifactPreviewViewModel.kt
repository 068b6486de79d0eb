/*
 * Each child input is turned into a format, a load mode, a title and a file URL, which are written
 * to the state. The text then comes from one of two places. Streamed contentText is used first;
 * otherwise contentLoader fetches the file URL, and loadKey with loadJob dedupes the fetch.
 * setSource signs the text and marks the content Ready. applyLoadResult can later swap in HTML
 * that the preview page extracted, but only for the same URL. selectTab and updateState pass on
 * choices from the host.
 */
package artifact.preview2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artifact.ppt.ArtifactLoadMode
import app.artifact.ppt.ContentState
import app.common.ids.ResourceIds
import artifact.family.ArtifactDetailLevel
import artifact.family.ArtifactFamilyChildInput
import artifact.family.ArtifactFamilySourceEnvelope
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.ArtifactVisibilityState
import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactTab
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State of the document family page: the document source of the current child input, its text
 * taken from the streamed content or fetched from the file URL, and the tab and actions the host
 * hands down.
 */
class ArtifactPreviewViewModel(
    private val contentLoader: PreviewContentLoader,
) : ViewModel() {
    private val _state = MutableStateFlow(ArtifactDocumentUiState())
    val state: StateFlow<ArtifactDocumentUiState> = _state.asStateFlow()

    /**
     * Together these name the fetch in flight; cancelLoad clears both, and a coroutine whose key
     * no longer matches drops its result.
     */
    private var loadJob: Job? = null
    private var loadKey: String? = null

    fun onChildInputChanged(input: ArtifactFamilyChildInput) {
        val envelope = input.source
        val contentText = envelope.aggregate.contentText
        val format = ArtifactFormatResolver.resolveFormat(envelope, contentText)
        val loadMode = loadModeOf(envelope)
        // A blank title falls back to the file name, and a blank file URL falls back to the
        // preview URL; trimming lets spaced variants share a load key.
        val title = envelope.ref.title.ifBlank { envelope.ref.fileName }
        val fileUrl = envelope.ref.fileUrl.ifBlank { envelope.ref.previewUrl }.trim()
        // finalArtifactResolved is true only for a Detail source that is detailResolved, and the
        // generating indicator shows only while streaming.
        _state.update {
            it.copy(
                title = title,
                format = format,
                loadMode = loadMode,
                finalArtifactResolved = loadMode == ArtifactLoadMode.FinalArtifact && envelope.detailResolved,
                generatingLoading = if (loadMode == ArtifactLoadMode.StreamingInProgress) ArtifactVisibilityState.Visible(ResourceIds.artifactGenerating) else ArtifactVisibilityState.Hidden,
                sourceEnvelope = envelope,
                token = input.token,
                contentRevision = input.contentRevision,
                contentRenderSignature = input.contentRenderSignature,
            )
        }
        // With no format, a streaming source keeps its current state and only the early return
        // applies.
        if (format == null) {
            // Only a finished source can be called unsupported; a streaming one may still name its format.
            if (loadMode != ArtifactLoadMode.StreamingInProgress) {
                cancelLoad()
                _state.update { it.copy(contentState = ContentState.Unsupported, source = null, showTabs = false) }
            }
            return
        }
        // Streamed text beats any URL, and a pending fetch is cancelled so it cannot overwrite the
        // text later.
        if (contentText.isNotBlank()) {
            cancelLoad()
            // For Html the text is also the preview HTML; Markdown gets an empty preview source.
            setSource(ArtifactDocumentSource(format, contentText, if (format == ArtifactDocumentFormat.Html) contentText else "", sourceFileUrl = fileUrl, title = title))
            return
        }
        // With no text and no URL, a streaming source waits for more; a finished one becomes
        // Error.
        if (fileUrl.isBlank()) {
            if (loadMode != ArtifactLoadMode.StreamingInProgress) {
                cancelLoad()
                _state.update { it.copy(contentState = ContentState.Error, source = null) }
            }
            return
        }
        // The same file for the same format is fetched once.
        val key = format.name + "|" + fileUrl
        // For Markdown and a file URL u, the key is "Markdown|" followed by u. A repeat is skipped
        // while its fetch runs or once a source exists. A failed fetch leaves source null, so the
        // same input retries.
        if (key == loadKey && (loadJob?.isActive == true || _state.value.source != null)) return
        cancelLoad()
        loadKey = key
        _state.update { it.copy(contentState = ContentState.Loading) }
        loadJob = viewModelScope.launch {
            try {
                val content = contentLoader.fetchContent(fileUrl, format)
                // A newer input replaced or cleared loadKey while fetching, so this result is
                // stale.
                if (loadKey != key) return@launch
                if (content == null) {
                    _state.update { it.copy(contentState = ContentState.Error, source = null) }
                } else {
                    setSource(ArtifactDocumentSource(format, content, if (format == ArtifactDocumentFormat.Html) content else "", sourceFileUrl = fileUrl, title = title))
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelLoad stops the coroutine instead of the cancellation
                // ending as Error.
                throw e
            } catch (e: Throwable) {
                // Any other failure becomes Error only if this fetch is still the current one.
                if (loadKey == key) _state.update { it.copy(contentState = ContentState.Error, source = null) }
            }
        }
    }

    fun selectTab(tab: ArtifactTab) {
        // While tabs are hidden, any requested tab falls back to Preview.
        _state.update { it.copy(selectedTab = if (it.showTabs) tab else ArtifactTab.Preview) }
    }

    fun updateState(actionState: ArtifactFamilyBottomActionState) {
        _state.update { it.copy(bottomActionState = actionState) }
    }

    /** HTML the preview page extracted from the source URL becomes the document's code and preview. */
    internal fun applyLoadResult(result: ArtifactDocumentHtmlPreviewSourceResult) {
        // Ignored until a source exists, and dropped if the HTML is blank or came from another
        // URL; sourceFileUrl was trimmed the same way.
        val source = _state.value.source ?: return
        if (result.html.isBlank() || source.sourceFileUrl != result.sourceUrl.trim()) return
        setSource(source.copy(rawCode = result.html, previewHtmlSource = result.html))
    }

    /**
     * The signature is the length, a colon and the hash as unsigned hex. "abc" hashes to 96354,
     * giving "3:17862"; toUInt keeps negative hashes from printing a minus sign. Tabs show only
     * when rawCode is not blank.
     */
    private fun setSource(source: ArtifactDocumentSource) {
        // The document lane re-renders its code block only when this signature changes.
        val signed = source.copy(rawContentSignature = "${source.rawCode.length}:${source.rawCode.hashCode().toUInt().toString(16)}")
        _state.update {
            it.copy(
                source = signed,
                contentState = ContentState.Ready,
                showTabs = source.rawCode.isNotBlank(),
            )
        }
    }

    /**
     * Clearing the key as well makes the next input with the same URL fetch again.
     */
    private fun cancelLoad() {
        loadJob?.cancel()
        loadJob = null
        loadKey = null
    }

    private fun loadModeOf(envelope: ArtifactFamilySourceEnvelope): ArtifactLoadMode =
        when {
            // A Detail source counts as final whatever its phase; for other sources the phase
            // decides.
            envelope.sourceKind == ArtifactDetailLevel.Detail -> ArtifactLoadMode.FinalArtifact
            envelope.phase == ArtifactContentPhase.Streaming -> ArtifactLoadMode.StreamingInProgress
            else -> ArtifactLoadMode.StreamingFinalized
        }
}
