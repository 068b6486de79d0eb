/*
 * Shows a bottom sheet of conversion choices for a project file and hands the one the user picks
 * to a caller-supplied callback. The companion's show functions pack the source type, origin
 * family and quote flag into the arguments, and the callback goes into a field. When the sheet's
 * content is created, every row gets its label and click listener, and rows whose option is not
 * offered are hidden. A click goes through claimOption, which lets only one offered option
 * through. Then the callback runs and the sheet dismisses. The callback lives only in memory, so
 * an instance rebuilt by the system has none and just closes on any click.
 */
package com.altavik.feature.project.products

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.artifact2.ArtifactOpenOption
import app.artifact2.SourceType
import app.ui.binding2.StatsPanelBinding
import app.bottomsheet.SkyBottomSheetLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import app.common.ids.ResourceIds
import app.project.artifact.ProjectIdResources
import app.project2.ArtifactRecreateAnalytics
import app.project2.ConversionOption
import app.project2.convertToLocalAction
import app.project2.convertToOpenOption
import app.project2.getConvertActions
import app.project2.ProjectProductFileUiModel
import app.project2.applyDialogDim

class ProjectProductCreateWithFilesBottomSheetFragment : SkyBottomSheetDialogFragment() {

    private var binding: StatsPanelBinding? = null
    /**
     * Set only by showForFileId and cleared in onDestroy. It is not stored in the arguments
     * Bundle, so an instance recreated from saved state starts with null here.
     */
    private var callback: ((ArtifactOpenOption) -> Unit)? = null
    /**
     * A one-way latch set by claimOption. Once it is true, every later claim returns null, so a
     * rapid double tap delivers a single result.
     */
    private var resultDelivered: Boolean = false

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = getString(ResourceIds.create_with_files_title)
        container.showClose = true
        container.showBack = false
        container.contentHorizontalPadding =
            resources.getDimensionPixelSize(ProjectIdResources.sheet_horizontal_padding)
        container.setTitleBarSize(
            resources.getDimensionPixelSize(ProjectIdResources.title_bar_width),
            resources.getDimensionPixelSize(ProjectIdResources.title_bar_height),
        )
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        val panel = StatsPanelBinding.inflate(inflater, container, false)
        binding = panel
        bindLabels(panel)
        // Visibility is worked out once, from the arguments. A GONE row cannot be clicked, and
        // claimOption checks availability again anyway.
        applyOptionVisibility(panel)
        return panel.root
    }

    override fun onDestroy() {
        callback = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the sheet becomes visible again, so the layout is reapplied and
        // the show event below is tracked again on each start.
        configureBottomSheet()
        applyDialogDim()
        ArtifactRecreateAnalytics.menuPanelShowEvent(from).track()
    }

    private fun configureBottomSheet() {
        // If the dialog is not a BottomSheetDialog or its frame cannot be found, the default sheet
        // layout stays as it is.
        val bottomSheet = dialog as? BottomSheetDialog ?: return
        val frame = bottomSheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // The window is stretched to full screen so the frame can span the full width. The frame
        // itself wraps its content, so the sheet is only as tall as its visible rows.
        bottomSheet.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        val transparent = ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), android.R.color.transparent),
        )
        val lp = frame.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        frame.layoutParams = lp
        frame.backgroundTintList = transparent
        val behavior = BottomSheetBehavior.from(frame)
        // Setting maxWidth to the display width in pixels lifts the behavior's width cap, so the
        // sheet fills the screen width on wide displays too.
        behavior.maxWidth = resources.displayMetrics.widthPixels
        // With collapsing skipped and the state set to expanded, the sheet opens at full height.
        // Dragged down, it hides instead of stopping at a collapsed height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun selectOption(option: ConversionOption) {
        // The claim happens before the callback check, so the no-callback path still uses up the
        // single delivery.
        val result = claimOption(option) ?: return
        val cb = callback ?: run {
            // Without a callback, such as after recreation, the sheet closes instead of staying open.
            dismiss()
            return
        }
        // The click event is tracked only when a callback exists. The callback runs before
        // dismiss, while the sheet is still attached.
        ArtifactRecreateAnalytics.menuPanelClickEvent(from, result).track()
        cb(result)
        dismiss()
    }

    // Only the first available option picked is delivered.
    fun claimOption(option: ConversionOption): ArtifactOpenOption? {
        if (resultDelivered) return null
        // The list is recomputed from the arguments. For example, with the quote flag false,
        // claimOption(QuoteToInput) returns null and leaves the latch unset, so a later valid pick
        // still works.
        if (option !in availableOptions) return null
        resultDelivered = true
        return convertToOpenOption(option)
    }

    private fun bindLabels(panel: StatsPanelBinding) {
        // Each value label pairs with the row of the same digit (row0 with label0). The four
        // convert labels fill the same format string with different product names.
        panel.value3.text = getString(ResourceIds.quote_to_input)
        panel.label0.text = getString(ResourceIds.convert_to_format, getString(ResourceIds.product_document))
        panel.value2.text = getString(ResourceIds.convert_to_format, getString(ResourceIds.product_ppt))
        panel.value5.text = getString(ResourceIds.convert_to_format, getString(ResourceIds.product_video))
        panel.value1.text = getString(ResourceIds.convert_to_format, getString(ResourceIds.product_podcast))
        panel.row3.setOnClickListener { selectOption(ConversionOption.QuoteToInput) }
        panel.row0.setOnClickListener { selectOption(ConversionOption.ConvertToDocument) }
        panel.row2.setOnClickListener { selectOption(ConversionOption.ConvertToPpt) }
        panel.row5.setOnClickListener { selectOption(ConversionOption.ConvertToVideo) }
        panel.row1.setOnClickListener { selectOption(ConversionOption.ConvertToPodcast) }
    }

    private fun applyOptionVisibility(panel: StatsPanelBinding) {
        // Reads the availableOptions getter once, so all five rows are checked against one
        // computed set.
        val allowed = availableOptions.toMutableSet()
        panel.row3.visibility = visibilityFor(ConversionOption.QuoteToInput, allowed)
        panel.row0.visibility =
            visibilityFor(ConversionOption.ConvertToDocument, allowed)
        panel.row2.visibility = visibilityFor(ConversionOption.ConvertToPpt, allowed)
        panel.row5.visibility = visibilityFor(ConversionOption.ConvertToVideo, allowed)
        panel.row1.visibility = visibilityFor(ConversionOption.ConvertToPodcast, allowed)
    }

    private fun visibilityFor(option: ConversionOption, allowed: MutableSet<ConversionOption>): Int {
        return if (option in allowed) android.view.View.VISIBLE else android.view.View.GONE
    }

    /**
     * This is not cached. Each read calls getConvertActions again with the current arguments.
     */
    private val availableOptions: List<ConversionOption>
        get() = getConvertActions(
            sourceType = sourceType,
            includeQuoteToInput = shouldShowQuoteOption(),
        ).map { convertToLocalAction(it) }

    private val sourceType: SourceType
        get() {
            // Missing arguments or a missing key fall back to Document.
            val name = arguments?.getString(ARG_SOURCE_TYPE) ?: return SourceType.Document
            // valueOf throws for a name that matches no constant. runCatching turns that into
            // Document instead of a crash.
            return runCatching { SourceType.valueOf(name) }.getOrDefault(SourceType.Document)
        }

    private fun shouldShowQuoteOption(): Boolean {
        // The literal is the same key that ARG_SHOW_QUOTE_OPTION writes. It defaults to true when
        // there are no arguments or the key is absent.
        return arguments?.getBoolean("show_quote_option", true) ?: true
    }

    private val from: ArtifactFamily
        get() = ArtifactFamily.fromKey(arguments?.getString("from"))

    companion object {
        fun showForFile(
            fragmentManager: FragmentManager,
            file: ProjectProductFileUiModel,
            sourceType: SourceType,
            from: ArtifactFamily,
            showQuoteOption: Boolean,
            callback: ((ArtifactOpenOption) -> Unit)?,
        ) {
            // Takes the file's itemId and title and delegates, so both entry points build the
            // sheet the same way.
            showForFileId(fragmentManager, file.itemId, file.title, sourceType, from, showQuoteOption, callback)
        }

        fun showForFileId(
            fragmentManager: FragmentManager,
            fileId: String,
            title: String,
            sourceType: SourceType,
            from: ArtifactFamily,
            showQuoteOption: Boolean,
            callback: ((ArtifactOpenOption) -> Unit)?,
        ) {
            // If a sheet with this tag is already in the manager, the call returns without showing
            // anything, and the callback passed here is never used.
            if (fragmentManager.findFragmentByTag(TAG) != null) return
            ProjectProductCreateWithFilesBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILE_ID, fileId)
                    putString("file_title", title)
                    putString(ARG_SOURCE_TYPE, sourceType.name)
                    putString("from", from.key)
                    putBoolean(ARG_SHOW_QUOTE_OPTION, showQuoteOption)
                }
                // The callback is attached to the instance, not the Bundle, which is why it does
                // not survive recreation.
                this.callback = callback
            }.show(fragmentManager, TAG)
        }

        private const val TAG = "ProjectProductCreateWithFilesBottomSheet"
        private const val ARG_FILE_ID = "file_id"
        private const val ARG_SOURCE_TYPE = "source_type"
        private const val ARG_SHOW_QUOTE_OPTION = "show_quote_option"
    }
}
