/*
 * Shows a message's text in a selectable view inside a bottom sheet, so the user can pick part of
 * it and copy it. It also reports the page display and each copy to ChatTextMenuTracker. show()
 * packs the text and tracking fields into the fragment arguments, and the text and trackContext
 * getters rebuild them from there on every read. createContent inflates the binding, onViewCreated
 * fills it and installs the copy callback, onStart sizes the sheet, and onDestroyView drops the
 * binding.
 */
package com.altavik.feature.project_detail.chatv2.selecttext

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.ActionMode
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheetLayout
import theme.ColorRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import app.ui.binding8.ScrollTextBinding
import ui.IdRes
import com.fenvetra.tiangong.R.dimen as LayoutIds
import com.fenvetra.tiangong.R.style as ThemeIds
import editor.selection.SelectionResolver
import app.common.ids.ResourceIds
import app.projectdetail2.ChatTextMenuTracker
import tracking.MessageRole
import app.projectdetail2.ProjectDetailSelectTextTrackContext

internal class ProjectDetailSelectTextBottomSheetFragment : SkyBottomSheetDialogFragment() {

    private var _binding: ScrollTextBinding? = null

    /**
     * Throws when read before createContent has set _binding or after onDestroyView has cleared
     * it.
     */
    private val binding: ScrollTextBinding
        get() = _binding
            ?: throw IllegalStateException("ProjectDetailSelectTextBottomSheet binding is only valid between onCreateView and onDestroyView")

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = container.context.getText(ResourceIds.selectTextTitle)
        container.showClose = true
        container.setTitleBarSize(
            resources.getDimensionPixelSize(LayoutIds.titleBarSize),
            0
        )
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View {
        // Inflates through a clone of the inflater wrapped in the select-text theme, so the text
        // view takes that theme instead of the container's.
        _binding = ScrollTextBinding.inflate(
            inflater.cloneInContext(ContextThemeWrapper(container.context, ThemeIds.selectTextTheme)),
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment stops holding the destroyed view tree, and any
        // later binding read throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // After super.onStart the dialog has been shown, so its sheet view and behavior can be
        // looked up.
        configureBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selectableTextView = binding.titleView
        selectableTextView.text = text
        selectableTextView.customSelectionActionModeCallback =
            object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    // Returning true lets the selection action mode start with the system's
                    // default items.
                    return true
                }

                override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                    // Returning false reports that the menu was left unchanged.
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                    // Only the system copy item is tracked, and every other item passes through
                    // untouched.
                    if (item?.itemId == android.R.id.copy) {
                        // Passes the full text length and the current selection bounds, and uses
                        // only the content length and copy scope it returns.
                        val result = SelectionResolver.INSTANCE.resolveSelection(
                            text.length,
                            selectableTextView.selectionStart,
                            selectableTextView.selectionEnd
                        )
                        ChatTextMenuTracker.trackCopyResult(
                            context = trackContext,
                            contentLength = result.contentLength,
                            copyScope = result.copyScope,
                        )
                    }
                    // Returns false for every item, copy included, so the TextView still performs
                    // the copy itself and tracking only observes it.
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode?) {
                    // no-op
                }
            }
        ChatTextMenuTracker.trackSelectPageShow(trackContext)
        // Keeps the sheet at least half the screen tall even for short text, for example 1000 px
        // on a 2000 px screen.
        binding.root.minimumHeight = getSheetHalfHeight()
    }

    private fun configureBottomSheet() {
        // Does nothing when the dialog is not a BottomSheetDialog.
        val dialog = dialog as? BottomSheetDialog ?: return
        val expandedHeight = getSheetExpandedHeight()
        val halfExpandedHeight = getSheetHalfHeight()
        val sheet = dialog.findViewById<View?>(IdRes.bottomSheet)
        if (sheet != null) {
            sheet.backgroundTintList =
                ColorStateList.valueOf(this.requireContext().getColor(ColorRes.bottomSheetBackground))
            val layoutParams = sheet.layoutParams
            // WRAP_CONTENT lets the sheet follow its content height, capped by maxHeight below.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            sheet.layoutParams = layoutParams
        }
        val behavior = dialog.behavior
        // Opens fully expanded, and on dismissal it skips the collapsed peek state. On a 2000 px
        // screen the cap is 1600 px and the peek is 1000 px.
        behavior.skipCollapsed = true
        behavior.maxHeight = expandedHeight
        behavior.peekHeight = halfExpandedHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Falls back to an empty string when the arguments or the key are missing.
     */
    private val text: String
        get() = arguments?.getString(ARG_TEXT).orEmpty()

    /**
     * Built fresh on each read. Missing ids become empty strings, and a missing or blank chat flow
     * becomes v2.
     */
    private val trackContext: ProjectDetailSelectTextTrackContext
        get() = ProjectDetailSelectTextTrackContext(
            messageRole = MessageRole.from(arguments?.getString(ARG_MESSAGE_ROLE)),
            projectId = arguments?.getString(ARG_PROJECT_ID).orEmpty(),
            sessionId = arguments?.getString(ARG_SESSION_ID).orEmpty(),
            chatFlow = arguments?.getString(ARG_CHAT_FLOW)
                .orEmpty()
                .ifBlank { CHAT_FLOW_V2 }
        )

    private fun getSheetExpandedHeight(): Int {
        // Takes 80% of the display height, truncated, so 2000 px gives 1600 px.
        return (resources.displayMetrics.heightPixels * 0.8f).toInt()
    }

    private fun getSheetHalfHeight(): Int {
        return (resources.displayMetrics.heightPixels * 0.5f).toInt()
    }

    companion object {
        private const val TAG = "ProjectDetailSelectTextBottomSheet"
        private const val ARG_TEXT = "text"
        private const val ARG_MESSAGE_ROLE = "message_role"
        private const val ARG_PROJECT_ID = "project_id"
        private const val ARG_SESSION_ID = "session_id"
        private const val ARG_CHAT_FLOW = "chat_flow"
        private const val CHAT_FLOW_V2 = "v2"

        fun show(fragmentManager: FragmentManager, text: String, trackContext: ProjectDetailSelectTextTrackContext) {
            // Returns without showing once state is saved, because committing the show transaction
            // then would throw.
            if (fragmentManager.isStateSaved) {
                return
            }
            // Dismisses any sheet already shown under TAG so only one stays open.
            val existing = fragmentManager.findFragmentByTag(TAG) as? ProjectDetailSelectTextBottomSheetFragment
            if (existing != null) {
                existing.dismissAllowingStateLoss()
            }
            ProjectDetailSelectTextBottomSheetFragment().apply {
                // Stores the message role as its code, which trackContext turns back into a role
                // through MessageRole.from.
                arguments = bundleOf(
                    ARG_TEXT to text,
                    ARG_MESSAGE_ROLE to trackContext.messageRole.code,
                    ARG_PROJECT_ID to trackContext.projectId,
                    ARG_SESSION_ID to trackContext.sessionId,
                    ARG_CHAT_FLOW to trackContext.chatFlow
                )
                show(fragmentManager, TAG)
            }
        }
    }
}
