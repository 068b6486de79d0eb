/*
 * Shows the detail of one artifact. onViewCreated reads the open request from the arguments, opens
 * it in ArtifactDetailViewModel once, wires the header and retry buttons, and runs
 * collectionLaunchJob while the view is at least STARTED. render maps ArtifactUiState onto the
 * binding. handleEvent turns each ArtifactSideEffect into navigation, clipboard, toast or sheet
 * actions. showMoreMenu builds a popup from the current state, and the small Function0 classes at
 * the end tie menu entries to view model callbacks and supply the fragment as the
 * ViewModelStoreOwner.
 */
package com.altavik.shared.artifact

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact.binding.ArtifactPanelBinding
import app.artifact6.ArtifactUiState
import app.knowledge4.KnowledgeMaterialGateway
import artifactres.R
import com.altavik.shared.artifact.internal.ArtifactDetailViewModel
import com.altavik.shared.artifact.internal.ArtifactSideEffect
import com.altavik.shared.artifact.internal.ArtifactWebsiteDomainEditBottomSheet
import com.altavik.shared.artifact.internal.download.ArtifactDownloadedFilesBottomSheet
import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import com.cybetor.core.models.resource.SaveMaterialParams
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The legacy artifact detail screen: shows the artifact that the "artifact_open_request" argument
 * names, with its more menu (favorite, save to knowledge, download, download history, report).
 */
class ArtifactFragment : Hilt_ArtifactFragment() {

    /**
     * The producer chain returns this fragment as the ViewModelStoreOwner, so the view model
     * survives view recreation but not the fragment's removal. Because the property is lazy, its
     * first access must come after the fragment is attached.
     */
    val viewModel: ArtifactDetailViewModel by lazy {
        ViewModelProvider(ViewModelStoreOwnerProducer(FragmentProducer(this)).invoke())[ArtifactDetailViewModel::class.java]
    }

    /**
     * This is null outside the view's lifetime, and render and the click listeners read it with ?.
     * so they do nothing after onDestroyView clears it.
     */
    private var binding: ArtifactPanelBinding? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val inflated = ArtifactPanelBinding.inflate(inflater, container, false)
        binding = inflated
        return inflated.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val request = openRequest()
        // The view model outlives a recreation; only a first start opens the request.
        if (request != null && viewModel.currentRequest() == null) {
            viewModel.open(request)
        }
        binding?.headerButton?.setOnClickListener { showMoreMenu(it) }
        // Retry reopens whatever request is current, and does nothing if no request was ever
        // opened.
        binding?.retryButton?.setOnClickListener { viewModel.currentRequest()?.let(viewModel::open) }
        // The scope belongs to the view lifecycle, so it ends with the view. repeatOnLifecycle
        // cancels the block when the view drops below STARTED and starts it again on the next
        // start. coroutineScope keeps the block alive until every child launched by
        // collectionLaunchJob has finished.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                coroutineScope { collectionLaunchJob(this@ArtifactFragment) }
            }
        }
    }

    override fun onDestroyView() {
        // The binding is cleared before super so that nothing keeps the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns null when there are no arguments, when the key is absent, or when the value is not
     * an ArtifactOpenRequest. API 33 and later use the typed overload; older versions use the
     * deprecated lookup with a safe cast.
     */
    private fun openRequest(): ArtifactOpenRequest? {
        val args = arguments ?: return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable("artifact_open_request", ArtifactOpenRequest::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getSerializable("artifact_open_request") as? ArtifactOpenRequest
        }
    }

    private fun showMoreMenu(anchor: View) {
        val state = viewModel.uiState.value
        // The tap is ignored unless both flags are set.
        if (!state.canShowMoreMenu || !state.moreMenuEnabled) return
        val popup = PopupMenu(anchor.context, anchor)
        // Favorite is always listed and the other entries depend on state. Each item's id and
        // order are its index in entries, so with only download enabled the ids are 0 for favorite
        // and 1 for download.
        val entries = mutableListOf<Pair<Int, Function0<Unit>>>()
        entries += Pair(R.string.artifact_more_favorite, MoreFavoriteClickRef(viewModel))
        if (state.actionAvailability.canSaveToKnowledge) entries += Pair(R.string.artifact_more_save_to_knowledge, MoreSaveToKnowledgeClickRef(viewModel))
        if (state.showDownloadInMoreMenu) entries += Pair(R.string.artifact_more_download, MoreDownloadClickRef(viewModel))
        if (state.showDownloadedFilesEntry) entries += Pair(R.string.artifact_more_download_history, MoreDownloadHistoryClickRef(viewModel))
        if (state.actionAvailability.canReport) entries += Pair(R.string.artifact_more_report, MoreReportClickRef(viewModel))
        entries.forEachIndexed { index, (title, action) ->
            popup.menu.add(0, index, index, title).setOnMenuItemClickListener { action(); true }
        }
        popup.show()
    }

    fun render(state: ArtifactUiState) {
        val views = binding ?: return
        views.bodyTitle.text = state.title
        // The loader shows only while nothing else can be displayed. For example, loading true
        // with blank codeText and an Empty preview shows the loader, gives text "" and hides both
        // the content and the empty containers.
        val showLoading = state.loading && state.codeText.isBlank() && state.preview == ArtifactPreviewSpec.Empty
        views.loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
        val message = state.errorMessage
        // Priority goes to the error message first, then codeText, then the preview's text.
        val text = when {
            message != null -> message
            state.codeText.isNotBlank() -> state.codeText
            else -> previewText(state.preview)
        }
        views.contentText.text = text
        views.contentContainer.visibility = if (text.isNotBlank()) View.VISIBLE else View.GONE
        // The empty placeholder appears only when the screen is not loading and there is no text.
        val empty = !showLoading && text.isBlank()
        views.emptyContainer.visibility = if (empty) View.VISIBLE else View.GONE
        views.headerButton.visibility = if (state.canShowMoreMenu) View.VISIBLE else View.GONE
    }

    /**
     * A Resource falls back to fileUrl when previewUrl is blank, PPT pages give one URL per line,
     * and any other spec gives "".
     */
    private fun previewText(preview: ArtifactPreviewSpec): String = when (preview) {
        is ArtifactPreviewSpec.Text -> preview.text
        is ArtifactPreviewSpec.RemoteUrl -> preview.url
        is ArtifactPreviewSpec.Resource -> preview.resource.previewUrl.ifBlank { preview.resource.fileUrl }
        is ArtifactPreviewSpec.PptPages -> preview.pageUrls.joinToString("\n")
        else -> ""
    }

    suspend fun handleEvent(event: ArtifactSideEffect) {
        // Effects that arrive after the fragment has lost its context are dropped.
        val context = context ?: return
        when (event) {
            ArtifactSideEffect.Close -> activity?.finish()
            is ArtifactSideEffect.OpenExternalUrl ->
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url))) }
            is ArtifactSideEffect.OpenDownloadedFiles ->
                ArtifactDownloadedFilesBottomSheet.showInManager(parentFragmentManager, event.projectId, event.entrySource)
            is ArtifactSideEffect.OpenWebsiteDomainEditSheet -> {
                // The id is empty when no request has been opened.
                val artifactId = viewModel.currentRequest()?.ref?.artifactId.orEmpty()
                // Suspends this handler until the domain state has been fetched and the sheet
                // shown.
                coroutineScope { WebsiteDomainEditLauncher(this@ArtifactFragment, artifactId, event.subDomain).invoke(this) }
            }
            is ArtifactSideEffect.CopyToClipboard -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // The copy counts only if the clipboard service exists and setPrimaryClip did not
                // throw. A toast appears only when the chosen message resource is non-null.
                val copied = clipboard != null && runCatching { clipboard.setPrimaryClip(ClipData.newPlainText("", event.text)) }.isSuccess
                val res = if (copied) event.successMessageRes else event.failureMessageRes
                if (res != null) Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
            }
            is ArtifactSideEffect.CopyWebsitePublishedUrl -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                // No feedback is given, and nothing is copied if the clipboard service is
                // unavailable.
                clipboard?.setPrimaryClip(ClipData.newPlainText("", event.url))
            }
            is ArtifactSideEffect.ShowToastRes -> Toast.makeText(context, event.messageRes, Toast.LENGTH_SHORT).show()
            is ArtifactSideEffect.SaveToKnowledge -> TheRouter.get(KnowledgeMaterialGateway::class.java)?.showSaveToKnowledgeDialog(
                requireActivity(),
                SaveMaterialParams(
                    projectId = event.request.origin.projectId,
                    resourceId = event.request.ref.fileId,
                    fileType = event.request.ref.fileType,
                    artifactId = event.request.ref.artifactId,
                    from = "artifact_detail",
                ),
            )
            // The other effects belong to the chat v2 detail screens; this screen has no sheet for them.
            else -> Unit
        }
    }
}

// Loads the domain state for the artifact, then opens the domain edit sheet.
class WebsiteDomainEditLauncher(
    private val fragment: ArtifactFragment,
    private val artifactId: String,
    private val domain: String,
) {
    /**
     * The fetch happens before the sheet opens, so the sheet always receives the loaded state.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val state = fragment.viewModel.fetchWebsiteDomainState(artifactId)
        ArtifactWebsiteDomainEditBottomSheet.show(fragment.parentFragmentManager, domain, state)
    }
}

/**
 * When the menu fires this entry, it forwards to the view model's favorite handler. The four
 * classes below do the same for their own menu entries.
 */
class MoreFavoriteClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreFavoriteClick() = receiver.onMoreFavoriteClick()
    override operator fun invoke(): Unit = callOnMoreFavoriteClick()
}

class MoreSaveToKnowledgeClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreSaveToKnowledgeClick() = receiver.onMoreSaveToKnowledgeClick()
    override operator fun invoke(): Unit = callOnMoreSaveToKnowledgeClick()
}

class MoreDownloadClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreDownloadClick() = receiver.onMoreDownloadClick()
    override operator fun invoke(): Unit = callOnMoreDownloadClick()
}

class MoreDownloadHistoryClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreDownloadHistoryClick() = receiver.onMoreDownloadHistoryClick()
    override operator fun invoke(): Unit = callOnMoreDownloadHistoryClick()
}

class MoreReportClickRef(
    private val receiver: ArtifactDetailViewModel,
) : Function0<Unit> {
    fun callOnMoreReportClick() = receiver.onMoreReportClick()
    override operator fun invoke(): Unit = callOnMoreReportClick()
}

/**
 * Always returns the same fragment instance.
 */
class FragmentProducer(
    private val fragment: Fragment,
) : Function0<Fragment> {
    override operator fun invoke(): Fragment = fragment
}

class ViewModelStoreOwnerProducer(
    private val ownerProducer: Function0<Any?>,
) : Function0<ViewModelStoreOwner> {
    /**
     * Casts whatever the producer returns, so a value that is not a ViewModelStoreOwner throws
     * ClassCastException.
     */
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
