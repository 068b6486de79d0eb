/*
 * Runs one artifact family page around ArtifactFamilyViewModel. onViewCreated wires the close,
 * share and soft intercept buttons, registers fragment result listeners for the children, opens
 * the request from the arguments, and runs observeArtifactFamilyHost while the view is at least
 * STARTED. render pushes state into the host's views and, through fragment results, into the shown
 * child; showFamily swaps the child fragment; handleEvent carries out one-off effects. Children
 * other than the website one talk to the host only through fragment results under the prefixes in
 * CHILD_RESULT_KEYS, so listener and sender keys must stay in step with the children.
 */
package com.altavik.shared.artifact.family

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.artifact.binding.ArtifactFamilyHostBinding
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactSubmission
import app.landemex.LogRegistry
import app.session.ui.SessionShareDialogs
import artifact.family.ArtifactFamily
import artifact.family.ArtifactFamilyBaseFragment
import artifact.family.ArtifactFamilyUiState
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.ArtifactFeedbackStore
import artifact.preview.saveState
import com.altavik.shared.artifact.ArtifactFamilyActivity
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.therouter.TheRouter
import familyactions.ArtifactBottomAction
import familycore.ArtifactFamilyPresentation
import kotlinx.coroutines.launch

/**
 * Hosts one artifact family page: opens the request in [ArtifactFamilyViewModel], shows the child
 * fragment of the resolved family, and carries out the view model's effects.
 */
class ArtifactFamilyHostFragment : ArtifactFamilyBaseFragment() {
    internal val viewModel: ArtifactFamilyViewModel by viewModels()

    private var binding: ArtifactFamilyHostBinding? = null
    /**
     * The family whose child sits in the container; render uses it to pick the result prefix, and
     * showFamily to skip a repeat.
     */
    private var shownFamily: ArtifactFamily? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        ArtifactFamilyHostBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding nothing is wired.
        val views = binding ?: return
        views.closeButton.setOnClickListener { viewModel.onCloseClicked() }
        // The token is read from the view model's state at click time, not from the last render.
        views.shareButton.setOnClickListener { viewModel.onShareClicked(viewModel.uiState.value.token) }
        views.softInterceptButton.setOnClickListener { viewModel.onSoftInterceptActionClicked() }
        // The listeners are bound to the view lifecycle, so each new view registers them again.
        registerChildResultListeners()
        @Suppress("DEPRECATION")
        val request = arguments?.getSerializable(ARG_REQUEST) as? ArtifactFamilyOpenRequest
        if (request != null) {
            viewModel.open(request)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Stops when the view drops below STARTED and starts again on return.
                observeArtifactFamilyHost(this@ArtifactFamilyHostFragment)
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    internal fun render(state: ArtifactFamilyUiState) {
        val views = binding ?: return
        views.titleText.text = state.title
        // The spinner stays hidden at either terminal presentation, even while loading is still
        // true.
        views.loadingView.visibility = if (state.loading && state.presentation != ArtifactFamilyPresentation.TerminalError &&
            state.presentation != ArtifactFamilyPresentation.TerminalUnsupported
        ) View.VISIBLE else View.GONE
        // Only the two terminal presentations get a status text; e.g. TerminalUnsupported shows
        // the unsupported string, and any other presentation hides the text.
        val terminal = when (state.presentation) {
            ArtifactFamilyPresentation.TerminalError -> app.artifact.R.string.artifact_family_load_failed
            ArtifactFamilyPresentation.TerminalUnsupported -> app.artifact.R.string.artifact_family_unsupported
            else -> null
        }
        views.statusText.visibility = if (terminal != null) View.VISIBLE else View.GONE
        if (terminal != null) views.statusText.setText(terminal)
        // INVISIBLE rather than GONE keeps the container's space in the layout while no child
        // presentation shows.
        views.childContainer.visibility = if (state.presentation == ArtifactFamilyPresentation.Child) View.VISIBLE else View.INVISIBLE
        views.shareButton.visibility = if (state.actions.canShare) View.VISIBLE else View.GONE
        views.softInterceptCard.visibility = if (state.softInterceptVisible) View.VISIBLE else View.GONE
        views.softInterceptTitle.text = state.softInterceptTitle
        views.softInterceptTips.text = state.softInterceptTips
        views.softInterceptButton.text = state.softInterceptButton
        // Only a shown family with a result prefix receives state here; the website child gets
        // none.
        shownFamily?.let { CHILD_RESULT_KEYS[it] }?.let { sendChildState(it, state) }
        // Without a pending command render ends here.
        val command = state.pendingCommand ?: return
        // A quote goes back to the caller when the page was opened to return one.
        val consumed = viewModel.consumePendingCommand(command.requestId) ?: return
        // Only a DirectQuote on a page opened with the return flag finishes the activity with a
        // quote; any other consumed command takes no action here, and a host that is not
        // ArtifactFamilyActivity does nothing.
        if (consumed is FamilyRequest.DirectQuote && arguments?.getBoolean(ARG_RETURN_ACTION) == true) {
            (activity as? ArtifactFamilyActivity)?.finishWithAction(ArtifactSubmission.Quote(consumed.request))
        }
    }

    /** Shows the child page of a family; a family already shown keeps its child. */
    internal fun showFamily(family: ArtifactFamily) {
        val views = binding ?: return
        // Skips only when the same family is shown and its child still exists; if the container
        // has lost its child, the same family is added again.
        if (shownFamily == family && childFragmentManager.findFragmentById(views.childContainer.id) != null) return
        shownFamily = family
        // The child is built by class name through the fragment factory, and getValue throws for a
        // family missing from CHILD_CLASS_NAMES. The replace is committed allowing state loss, so
        // a call after state was saved still goes through but may not survive recreation.
        val child: Fragment = childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, CHILD_CLASS_NAMES.getValue(family))
        childFragmentManager.beginTransaction()
            .replace(views.childContainer.id, child)
            .commitAllowingStateLoss()
    }

    /**
     * The ppt, document and generic children send their state and actions under
     * "artifact_<family>_state/_action/_web_guide_action"; they reach the view model here. The
     * website child calls the view model itself.
     */
    private fun registerChildResultListeners() {
        // Three listeners per prefix on the child fragment manager; a key holds one listener, so
        // registering again replaces the earlier one.
        for (prefix in CHILD_RESULT_KEYS.values) {
            // Feedback the store cannot read is ignored.
            childFragmentManager.setFragmentResultListener(prefix + "_state", viewLifecycleOwner) { _, bundle ->
                ArtifactFeedbackStore.read(bundle)?.let { viewModel.onChildFeedback(it) }
            }
            // code_copy carries its text under code_text; other action names map through
            // BOTTOM_ACTIONS, and an unknown or missing name is ignored.
            childFragmentManager.setFragmentResultListener(prefix + "_action", viewLifecycleOwner) { _, bundle ->
                val token = ArtifactFeedbackStore.readToken(bundle)
                when (val action = bundle.getString("action")) {
                    "code_copy" -> viewModel.onCopyCode(bundle.getString("code_text").orEmpty(), token)
                    else -> BOTTOM_ACTIONS[action]?.let { viewModel.onBottomActionClicked(it, token) }
                }
            }
            // An unknown web guide action does nothing.
            childFragmentManager.setFragmentResultListener(prefix + "_web_guide_action", viewLifecycleOwner) { _, bundle ->
                val token = ArtifactFeedbackStore.readToken(bundle)
                when (bundle.getString("web_guide_action")) {
                    "web_guide_copy" -> viewModel.onWebGuideShareClicked(token)
                    "web_guide_close" -> viewModel.onWebGuideDismissed(token)
                    "web_guide_official_link" -> viewModel.onWebGuideHelpClicked(token)
                }
            }
        }
    }

    /** Hands the bottom action and web guide state on to the shown child. */
    private fun sendChildState(prefix: String, state: ArtifactFamilyUiState) {
        // Sent on every render. A result waits until the child's listener takes it, and a newer
        // result for the same key replaces one not yet read.
        val actions = state.actions
        childFragmentManager.setFragmentResult(prefix + "_action_state", Bundle().apply {
            saveState(
                ArtifactFamilyBottomActionState(
                    state.showBottomActions, actions.canQuote, actions.canShare, actions.canSaveToKnowledge,
                    actions.canDownload, state.isSavingToKnowledge, state.isDownloading,
                ),
            )
        })
        // Without a token the web guide state is not sent, though the action state above already
        // was.
        val token = state.token ?: return
        childFragmentManager.setFragmentResult(prefix + "_web_guide_state", Bundle().apply {
            ArtifactFeedbackStore.writeToken(this, token)
            putBoolean("web_guide_visible", state.webGuide.visible)
            putBoolean("web_guide_copy_available", state.webGuide.copyAvailable)
            putString("web_guide_domain", state.webGuide.domain)
            putString("web_guide_url", state.webGuide.url)
        })
    }

    internal fun handleEvent(event: ArtifactFamilyAction) {
        // Effects that arrive without a context are dropped.
        val context = context ?: return
        when (event) {
            // An invalid request and a close both finish the whole activity, not only this
            // fragment.
            ArtifactFamilyAction.InvalidRequest, ArtifactFamilyAction.Close -> activity?.finish()
            is ArtifactFamilyAction.ShowToastRes -> Toast.makeText(context, event.messageRes, Toast.LENGTH_SHORT).show()
            is ArtifactFamilyAction.CopyToClipboard -> {
                // A clipboard failure is caught and selects the failure message; a null message
                // means no toast.
                val copied = runCatching {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("artifact", event.text))
                }.isSuccess
                val message = if (copied) event.successMessageRes else event.failureMessageRes
                if (message != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            is ArtifactFamilyAction.SelectFamilyTab -> CHILD_RESULT_KEYS[event.family]?.let { prefix ->
                childFragmentManager.setFragmentResult(prefix + "_tab", Bundle().apply {
                    // The tab goes by its enum name with the token; a family without a result
                    // prefix gets no tab result.
                    ArtifactFeedbackStore.writeToken(this, event.token)
                    putString("selected_tab", event.tab.name)
                })
            }
            is ArtifactFamilyAction.OpenExternalUrl ->
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url))) }
            is ArtifactFamilyAction.OpenArtifactShare ->
                TheRouter.get(SessionShareDialogs::class.java)?.showSessionDetail(parentFragmentManager, event.request)
            is ArtifactFamilyAction.OpenDownloadOptions ->
                TheRouter.get(ArtifactNavigator::class.java)?.showDownloadOptions(requireActivity(), event.request, view, null)
            else ->
                if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                    // Unhandled effect types are only logged, and only when logging is enabled or
                    // forced and at least one sink exists.
                    for (sink in LogRegistry.sinks()) {
                        sink.logDebug("ArtifactFamilyHost", "event=artifact_family_effect_unhandled type=" + event::class.java.simpleName)
                    }
                }
        }
    }

    companion object {
        private const val ARG_REQUEST = "artifact_family_open_request"
        private const val ARG_RETURN_ACTION = "artifact_family_return_action"

        /**
         * showFamily instantiates these by name through the child fragment manager's factory.
         */
        private val CHILD_CLASS_NAMES = mapOf(
            ArtifactFamily.Ppt to "com.altavik.shared.artifact.family.ppt.ArtifactPptFamilyFragment",
            ArtifactFamily.Document to "com.altavik.shared.artifact.family.document.ArtifactDocumentFamilyFragment",
            ArtifactFamily.Generic to "com.altavik.shared.artifact.family.generic.ArtifactGenericFamilyFragment",
            ArtifactFamily.Website to "com.altavik.shared.artifact.family.website.ArtifactWebsiteFamilyFragment",
        )

        /** The result key prefix of each child that talks to the host through fragment results. */
        private val CHILD_RESULT_KEYS = mapOf(
            ArtifactFamily.Ppt to "artifact_ppt",
            ArtifactFamily.Document to "artifact_document",
            ArtifactFamily.Generic to "artifact_generic",
        )

        /** The children's action names (PreviewAction wire names) as bottom actions. */
        private val BOTTOM_ACTIONS = mapOf(
            "quote" to ArtifactBottomAction.Quote,
            "share" to ArtifactBottomAction.Share,
            "save_to_knowledge" to ArtifactBottomAction.SaveToKnowledge,
            "download" to ArtifactBottomAction.Download,
        )

        /**
         * returnAction decides whether a consumed DirectQuote finishes the activity with a quote.
         */
        fun newInstance(
            request: ArtifactFamilyOpenRequest,
            returnAction: Boolean,
        ): ArtifactFamilyHostFragment =
            ArtifactFamilyHostFragment().apply {
                arguments = Bundle().apply {
                    // The request travels as a Serializable; onViewCreated reads it back with
                    // getSerializable.
                    putSerializable(ARG_REQUEST, request)
                    putBoolean(ARG_RETURN_ACTION, returnAction)
                }
            }
    }
}
