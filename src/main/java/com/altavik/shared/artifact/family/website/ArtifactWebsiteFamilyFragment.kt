/*
 * Website family child. It collects the host's shared childRender and passes only Website inputs
 * to WebsitePublishViewModel. It then draws that view model's uiState into a web preview and a
 * publish bar, and reports feedback to the host on every render. The publish info sheet lives in
 * the child fragment manager. View model events open and close it, and its button results come
 * back through a fragment result listener that hands each action and its token to the view model.
 * Injection happens in the base class on attach, before any view exists.
 */
package com.altavik.shared.artifact.family.website

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact.ViewIds
import app.artifact.binding.ArtifactWebPreviewBinding
import app.artifact4.ArtifactWebsiteFamilyUiState
import app.artifact5.ArtifactUserInfoInjection
import app.artifact5.ArtifactWebViewLoadOptions
import app.env.EnvironmentResolver
import artifact.family.ArtifactFamilyRenderToken
import com.altavik.shared.artifact.internal.website.ShareScope
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyChildFeedback
import artifact.preview.ArtifactContentState
import artifact.preview.ArtifactFeedbackStore
import com.altavik.core.web.WebContent
import com.altavik.shared.artifact.family.ArtifactFamilyViewModel
import com.altavik.shared.artifact.internal.ArtifactWebsitePublishInfoBottomSheet
import com.cybetor.core.models.artifact.ArtifactTab
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The Website family child: loads the site preview of the current child input into a web view,
 * keeps the publish state in [WebsitePublishViewModel], and reports its state back to the family
 * host.
 */
class ArtifactWebsiteFamilyFragment : ArtifactWebsiteFamilyFragmentBase() {
    /**
     * Filled by the base class's inject(). While it is null, render changes visibility but loads
     * no page.
     */
    @Inject
    @JvmField
    var environmentResolver: EnvironmentResolver? = null

    /**
     * Scoped to this fragment, so the publish state lasts only as long as this child does.
     */
    private val websiteViewModel: WebsitePublishViewModel by viewModels()

    /** Scoped to the host fragment, so this is the view model the host and its children share. */
    private val familyViewModel: ArtifactFamilyViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Valid only between createView and onDestroyView; render returns early when it is null.
     */
    private var binding: ArtifactWebPreviewBinding? = null
    /**
     * The last trimmed URL handed to the web view. A render with the same URL does not reload the
     * page.
     */
    private var loadedUrl: String? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        ArtifactWebPreviewBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle rather than the fragment's, matching the binding's lifetime.
        binding?.webViewContainer?.attachLifecycle(viewLifecycleOwner)
        // The publish bar: the site's publish state, and the way to the publish info sheet.
        view.findViewById<View>(ViewIds.webPreviewPublishBar)?.setOnClickListener { websiteViewModel.onPublishBarClick() }
        // The listener is bound to viewLifecycleOwner, so it is removed with the view.
        // ArtifactFeedbackStore reads the token from the result bundle, and the token may be null.
        childFragmentManager.setFragmentResultListener(PUBLISH_INFO_RESULT, viewLifecycleOwner) { _, bundle ->
            onPublishInfoResult(bundle.getString("action"), ArtifactFeedbackStore.readToken(bundle))
        }
        // All three collectors start each time the view reaches STARTED and are cancelled when it
        // drops below.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Null inputs and inputs of other families are skipped, so the view model
                    // keeps its last Website state.
                    familyViewModel.childRender.collect { input ->
                        if (input != null && input.family == ArtifactFamily.Website) {
                            websiteViewModel.onChildStateChanged(input)
                        }
                    }
                }
                launch { websiteViewModel.uiState.collect(::render) }
                launch { websiteViewModel.events.collect(::onWebsiteAction) }
            }
        }
    }

    /**
     * onPageFinished is cleared before the binding is dropped, so a late page-finished callback no
     * longer marks a preview ready.
     */
    override fun onDestroyView() {
        binding?.webViewContainer?.onPageFinished = null
        binding = null
        loadedUrl = null
        super.onDestroyView()
    }

    private fun render(state: ArtifactWebsiteFamilyUiState) {
        val views = binding ?: return
        views.titleText.text = state.title
        // The title is visible only together with the unsupported state.
        views.titleText.isVisible = state.showUnsupported
        views.skeletonView.isVisible = state.showPreviewSkeleton
        val url = state.previewLoadUrl.trim()
        views.webViewContainer.isVisible = url.isNotBlank() && !state.showUnsupported
        // A page loads only when the URL changes. Uiquestate updates that keep the same URL just
        // refresh visibility and feedback.
        if (url.isNotBlank() && url != loadedUrl) {
            loadedUrl = url
            // The key is captured at load time, so the ready mark refers to the page that actually
            // finished and not to a later state.
            val previewKey = state.previewKey
            views.webViewContainer.onPageFinished = { websiteViewModel.markPreviewReady(previewKey) }
            val resolver = environmentResolver
            if (resolver != null) {
                views.webViewContainer.loadContent(
                    content = WebContent.Url(url),
                    environment = resolver.env,
                    options = ArtifactWebViewLoadOptions(
                        userInfoInjection = ArtifactUserInfoInjection.WithUserInfo,
                        showSkeletonUntilReady = true,
                    ),
                )
            }
        }
        views.root.findViewById<View>(ViewIds.webPreviewPublishBar)?.isVisible = state.publish.visible
        // The sheet receives the publish state and token on every render.
        ArtifactWebsitePublishInfoBottomSheet.sendExternalUpdate(childFragmentManager, state.publish, state.token)
        reportState(state)
    }

    /** Shows and closes the publish info sheet for the current page; the other actions aren't shown here. */
    private fun onWebsiteAction(action: WebsiteAction) {
        // Actions whose token the view model no longer considers current are dropped.
        if (!websiteViewModel.isTokenCurrent(action)) return
        when (action) {
            is WebsiteAction.OpenWebsitePublishInfoSheet ->
                ArtifactWebsitePublishInfoBottomSheet.show(childFragmentManager, action.display, action.token)
            is WebsiteAction.CloseWebsitePublishInfoSheet -> ArtifactWebsitePublishInfoBottomSheet.dismissIfShowing(childFragmentManager)
            else -> Unit
        }
    }

    /** The publish info sheet's buttons, for the page whose token they carry. */
    private fun onPublishInfoResult(action: String?, token: ArtifactFamilyRenderToken?) {
        // "refresh" resends the current publish state to the sheet. Any action string not listed
        // here, or a null one, does nothing.
        when (action) {
            "refresh" -> websiteViewModel.uiState.value.let {
                ArtifactWebsitePublishInfoBottomSheet.sendExternalUpdate(childFragmentManager, it.publish, it.token)
            }
            "submit" -> websiteViewModel.submitPublish(token)
            "unpublish" -> websiteViewModel.unpublishWebsite(token)
            "toggle_watermark" -> websiteViewModel.toggleWatermark(token)
            "edit_url" -> websiteViewModel.onEditInfoClick(token)
            "set_auth_link" -> websiteViewModel.onAuthChanged(ShareScope.Link, token)
            "set_auth_myself" -> websiteViewModel.onAuthChanged(ShareScope.Myself, token)
        }
    }

    /** Tells the host how far the preview got, for the token of the input it belongs to. */
    private fun reportState(state: ArtifactWebsiteFamilyUiState) {
        // Without a token the host cannot tell which input the state belongs to, so nothing is
        // reported.
        val token = state.token ?: return
        // The same ready value fills two positions of the feedback, with false between them.
        val ready = state.contentState == ArtifactContentState.Ready
        familyViewModel.onChildFeedback(
            ArtifactFamilyChildFeedback(
                token,
                state.contentState,
                ready,
                false,
                ready,
                ArtifactTab.Preview,
                when (state.contentState) {
                    // Only these two states carry a reason key; every other state sends an empty
                    // string.
                    ArtifactContentState.Unsupported -> "unsupported_preview"
                    ArtifactContentState.Error -> "network_error"
                    else -> ""
                },
                state.contentRevision,
                state.contentRenderSignature,
            ),
            websitePublishDisplay = state.publish,
            websitePublishShareUrl = state.publish.publishedUrl,
        )
    }

    companion object {
        /** The publish info sheet's result key (ArtifactWebsitePublishInfoBottomSheet). */
        private const val PUBLISH_INFO_RESULT = "artifact_website_publish_info_result"

        /**
         * Takes no arguments, because the input arrives through the shared family view model.
         */
        fun newInstance(): ArtifactWebsiteFamilyFragment = ArtifactWebsiteFamilyFragment()
    }
}
