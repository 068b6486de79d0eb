/*
 * Shows a bottom sheet that shares either an artifact version through a server-managed link or a
 * caller-supplied direct URL, and lets the user switch the artifact link between readable and
 * private. onCreate reads the request from the arguments. createContent builds one row per share
 * target and, for artifact requests, a link card that starts as Private and is redrawn when
 * loadArtifactShare returns. Tapping a target calls shareTo, which gets a URL and title from
 * ensureArtifactShare (enabling the readable link on the server first when needed), passes them to
 * a share handler and dismisses on success. artifactResult and binding are shared by the load,
 * ensure and save coroutines; binding is cleared in onDestroyView so late results skip the UI.
 */
package com.altavik.shared.share.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope
import app.bottomsheet.SkyBottomSheetLayout as BottomSheetContainer
import com.cybetor.core.models.artifact.ArtifactShareUpdateRequest
import com.altavik.shared.share.data.model.ShareStatus
import dagger.hilt.android.AndroidEntryPoint
import app.env.EnvironmentResolver
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import com.fenvetra.tiangong.R
import sharebinding.ArtifactShareBinding
import sharebinding.LinkShareCardBinding
import sharebinding.ShareTargetItemBinding
import app.share2.ShareHandlerFactory
import sharemodel.ArtifactShareMapper
import sharemodel.ArtifactShareResult
import app.share.ShareTarget
import app.share.ShareTargetList
import app.share.ShareTargetProvider
import app.share.ShareTitleFormatter
import targets.ShareUrls
import app.share.ShareRepository
import app.session.ui.ArtifactShareRequest
import app.session.ui.DirectUrlShareRequest
import app.share3.ArtifactShareHiltFragment
import sheet.ShareStatusPicker
import sharetracking.ShareTracker

@AndroidEntryPoint
class ArtifactShareBottomSheetFragment : ArtifactShareHiltFragment() {

    @Inject
    lateinit var repository: ShareRepository

    @Inject
    lateinit var environmentResolver: EnvironmentResolver

    /**
     * Each newInstance overload sets only one of these two; ensureArtifactShare checks the direct
     * URL first, while shareTrackingContext checks the artifact request first.
     */
    private var artifactRequest: ArtifactShareRequest? = null
    private var directUrlRequest: DirectUrlShareRequest? = null
    /**
     * Last known server state of the artifact link, written by the load, ensure and save paths. It
     * stays null until one of them succeeds, and while null ensureArtifactShare always issues a
     * put request.
     */
    private var artifactResult: ArtifactShareResult? = null

    /**
     * Built on first access and then reused, so rebuilding the target rows does not query the
     * provider again.
     */
    private val shareTargets: ShareTargetList by lazy {
        ShareTargetProvider.targets()
    }

    private var binding: ArtifactShareBinding? = null
    /**
     * Blocks a second share while one is still running, for example after a double tap. It is set
     * before the coroutine starts and cleared in finally, so it also resets on exception or
     * cancellation.
     */
    private var isSharing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and above use the typed getSerializable; older versions cast with as?, so a value
        // of the wrong type becomes null instead of throwing.
        artifactRequest = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_REQUEST, ArtifactShareRequest::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(ARG_REQUEST) as? ArtifactShareRequest
            }
        }
        directUrlRequest = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_DIRECT_URL_REQUEST, DirectUrlShareRequest::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(ARG_DIRECT_URL_REQUEST) as? DirectUrlShareRequest
            }
        }
        // With no usable request of either kind the sheet asks to close, because no other method
        // has anything to share or track.
        if (artifactRequest == null && directUrlRequest == null) {
            dismiss()
        }
    }

    override fun configureContainer(container: BottomSheetContainer) {
        container.title = getString(R.string.share_title)
        container.showClose = true
        container.showBack = false
    }

    override fun createContent(inflater: LayoutInflater, container: BottomSheetContainer, savedInstanceState: Bundle?): View {
        val vb = ArtifactShareBinding.inflate(inflater, container, false)
        binding = vb

        bindTargets(vb)

        // The open event is recorded only when a request supplies project, office and object ids.
        val trackingContext = shareTrackingContext()
        if (trackingContext != null) {
            ShareTracker.trackOpen(trackingContext)
        }

        // For an artifact, the card shows Private as a placeholder until the server answer redraws
        // it. Direct URL shares have no status to edit, so the card is hidden.
        if (artifactRequest != null) {
            showLinkCard(vb, ShareStatus.Private)
            loadArtifactShare()
        } else {
            vb.linkShareConfigCard.isGone = true
        }

        return vb.root
    }

    private fun loadArtifactShare() {
        val request = artifactRequest ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            repository.getArtifactShare(request.artifactId, request.artifactVersionId)
                .onSuccess { config ->
                    val result = ArtifactShareMapper.map(config, request.artifactVersionId, shareUrl())
                    artifactResult = result
                    binding?.let { showLinkCard(it, statusOf(result)) }
                }
                .onFailure { error ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                        val message =
                            "event=load_artifact_share_failed artifactId=${request.artifactId} version=${request.artifactVersionId} error=${error.message}"
                        for (logger in LogRegistry.loggers()) {
                            logger.w(TAG, message, null)
                        }
                    }
                    Toast.makeText(requireContext(), R.string.share_link_failed, Toast.LENGTH_SHORT).show()
                }
        }
    }

    private fun shareTo(target: ShareTarget) {
        if (isSharing) return
        val trackingContext = shareTrackingContext()
        if (trackingContext != null) {
            ShareTracker.trackShare(trackingContext, target.id)
        }
        isSharing = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // A null presentation means there is no request or a toast has already explained
                // the failure; return@launch still runs the finally block.
                val presentation = ensureArtifactShare() ?: return@launch
                val handler = ShareHandlerFactory.create(requireActivity())
                val success = handler.share(
                    target = target,
                    link = presentation.url,
                    title = presentation.title,
                    description = null,
                    thumbUrl = null,
                )
                // When the handler reports failure the sheet stays open, so the user can pick
                // another target.
                if (success) {
                    dismiss()
                }
            } finally {
                isSharing = false
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before the view goes away so coroutines that finish later see null and skip
        // redrawing the card.
        binding = null
        super.onDestroyView()
    }

    private fun bindTargets(vb: ArtifactShareBinding) {
        // Clearing first keeps repeated calls from appending duplicate target rows.
        vb.targetContainer.removeAllViews()
        shareTargets.items.forEach { target ->
            val targetItem = ShareTargetItemBinding.inflate(layoutInflater, vb.targetContainer, false)
            targetItem.icon.setImageResource(target.iconRes)
            targetItem.label.setText(target.label)
            targetItem.root.setOnClickListener { shareTo(target) }
            vb.targetContainer.addView(targetItem.root)
        }
    }

    private fun showLinkCard(vb: ArtifactShareBinding, status: ShareStatus) {
        vb.linkShareConfigCard.isGone = false
        // The card is rebuilt on every status change. The click listener captures the status
        // shown, so the picker opens on what the user currently sees.
        vb.linkShareConfigCard.removeAllViews()
        val linkCard = LinkShareCardBinding.inflate(layoutInflater, vb.linkShareConfigCard, false)
        linkCard.title.setText(R.string.share_link_card_title)
        linkCard.subtitle.text = getString(
            if (status == ShareStatus.Readable) R.string.share_link_subtitle_readable
            else R.string.share_link_subtitle_private
        )
        linkCard.root.setOnClickListener { pickStatus(status) }
        vb.linkShareConfigCard.addView(linkCard.root)
    }

    private fun pickStatus(current: ShareStatus) {
        ShareStatusPicker.pick(this, current) { saveStatus(it) }
    }

    private fun trackingValue(status: ShareStatus): String {
        // Maps the status to the visibility value sent to tracking: Readable becomes "public" and
        // any other status becomes "self".
        return if (status == ShareStatus.Readable) "public" else "self"
    }

    /**
     * Builds tracking ids from whichever request is present, checking the artifact request first;
     * returns null when neither exists, and every tracking call is skipped in that case.
     */
    private fun shareTrackingContext(): ShareTracker.ShareTrackingContext? {
        val request = artifactRequest
        if (request != null) {
            return ShareTracker.ShareTrackingContext(
                projectId = request.projectId,
                officeId = request.officeId,
                objectId = request.artifactId,
                profile = request.shareFrom.name,
            )
        }
        val directUrlRequest = directUrlRequest
        if (directUrlRequest != null) {
            return ShareTracker.ShareTrackingContext(
                projectId = directUrlRequest.projectId,
                officeId = directUrlRequest.officeId,
                objectId = directUrlRequest.artifactId,
                profile = directUrlRequest.shareFrom.name,
            )
        }
        return null
    }

    private suspend fun ensureArtifactShare(): SharePresentation? {
        val request = directUrlRequest
        if (request != null) {
            // Surrounding whitespace is dropped. A URL of "  " trims to "" and is rejected with a
            // failure toast instead of being shared.
            val url = request.url.trim()
            if (url.isBlank()) {
                Toast.makeText(requireContext(), R.string.share_link_failed, Toast.LENGTH_SHORT).show()
                return null
            }
            return SharePresentation(
                url = url,
                title = formatTitle(request.title),
            )
        }
        val artifactRequest = artifactRequest
        if (artifactRequest == null) {
            return null
        }
        val current = artifactResult
        // A link already known to be readable is reused as is, with no network call.
        if (current != null && current.isReadable) {
            return SharePresentation(current.url, formatTitle(artifactRequest.title))
        }
        // Otherwise the link is made readable on the server first. Success also refreshes the
        // cache and the card; failure is logged, then turned into null with a toast by getOrElse.
        return repository.putArtifactShare(
            artifactRequest.artifactId,
            artifactRequest.artifactVersionId,
            ArtifactShareUpdateRequest("readable"),
        )
            .map { ArtifactShareMapper.map(it, artifactRequest.artifactVersionId, shareUrl()) }
            .onSuccess { result ->
                artifactResult = result
                binding?.let { showLinkCard(it, statusOf(result)) }
            }
            .onFailure {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message =
                        "event=ensure_artifact_share_failed artifactId=${artifactRequest.artifactId} version=${artifactRequest.artifactVersionId} error=${it.message}"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
            }
            .getOrElse {
                Toast.makeText(requireContext(), R.string.share_link_failed, Toast.LENGTH_SHORT).show()
                null
            }?.let {
                // The server can answer successfully but still report the link as unreadable; that
                // case is also treated as a failure, with a toast and a null result.
                if (it.isReadable) {
                    SharePresentation(it.url, formatTitle(artifactRequest.title))
                } else {
                    Toast.makeText(requireContext(), R.string.share_link_failed, Toast.LENGTH_SHORT).show()
                    null
                }
            }
    }

    private fun statusOf(result: ArtifactShareResult): ShareStatus =
        if (result.isReadable) ShareStatus.Readable else ShareStatus.Private

    /**
     * isReadable is always true here, so every mapped result is given the same readable URL form
     * for the resolved environment.
     */
    private fun shareUrl(): String =
        ShareUrls.build(
            isReadable = true,
            environment = environmentResolver.env,
        )

    private fun formatTitle(title: String): String {
        // The app's visible label comes from the package manager and is passed to the formatter
        // together with the item title.
        val appName = requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString()
        return ShareTitleFormatter.formatTitle(title, appName)
    }

    private fun saveStatus(status: ShareStatus) {
        // Only artifact shares have a server-side status; for a direct URL request this returns
        // early without tracking.
        val request = artifactRequest ?: return
        val trackingContext = shareTrackingContext()
        if (trackingContext != null) {
            ShareTracker.trackVisibility(trackingContext, trackingValue(status))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Readable sends a put and maps the server reply. Private deletes the share and builds
            // a local result with status "private" and empty url and shareId.
            val result = when (status) {
                ShareStatus.Readable ->
                    repository.putArtifactShare(
                        request.artifactId,
                        request.artifactVersionId,
                        ArtifactShareUpdateRequest("readable"),
                    ).map { ArtifactShareMapper.map(it, request.artifactVersionId, shareUrl()) }
                ShareStatus.Private ->
                    repository.deleteArtifactShare(request.artifactId, request.artifactVersionId)
                        .map { ArtifactShareResult(shareStatus = "private", url = "", shareId = "") }
            }
            // On success the cache, the card and a confirmation toast are all updated from the
            // same result, so they cannot disagree.
            result.onSuccess {
                artifactResult = it
                binding?.let { vb -> showLinkCard(vb, statusOf(it)) }
                Toast.makeText(requireContext(), R.string.share_link_saved, Toast.LENGTH_SHORT).show()
            }.onFailure {
                if ((LogRegistry.isEnabled() || LogRegistry.forceLogging) && LogRegistry.loggers().isNotEmpty()) {
                    val message =
                        "event=save_artifact_share_failed artifactId=${request.artifactId} version=${request.artifactVersionId} status=${status.wireName} error=${it.message}"
                    for (logger in LogRegistry.loggers()) {
                        logger.w(TAG, message, null)
                    }
                }
                // On failure the cache and the card keep their previous status.
                Toast.makeText(requireContext(), R.string.share_link_save_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val TAG = "ArtifactShareBottomSheet"
        /**
         * Argument keys read in onCreate; each factory writes exactly one of them.
         */
        private const val ARG_REQUEST = "artifact_share_request"
        private const val ARG_DIRECT_URL_REQUEST = "direct_url_share_request"

        /**
         * The request is stored as a Serializable argument, so it is restored along with the
         * fragment's arguments.
         */
        fun newInstance(request: ArtifactShareRequest): ArtifactShareBottomSheetFragment =
            ArtifactShareBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_REQUEST, request)
                }
            }

        fun newInstance(request: DirectUrlShareRequest): ArtifactShareBottomSheetFragment =
            ArtifactShareBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_DIRECT_URL_REQUEST, request)
                }
            }
    }

    /**
     * The URL and the formatted title handed to the share handler; produced only by
     * ensureArtifactShare.
     */
    private data class SharePresentation(
        val url: String,
        val title: String,
    )
}
