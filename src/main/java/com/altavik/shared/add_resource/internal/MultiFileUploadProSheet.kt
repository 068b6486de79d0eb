/*
 * Shows a bottom sheet with a file-count limit message and an upgrade action. The companion show
 * logs a show event, puts the limit into arguments, stores the callback in a field, then displays
 * the sheet. onViewCreated builds the title with rich-text spans colored and wires the close and
 * upgrade clicks. The callback lives only in memory, so a sheet restored from saved state
 * dismisses itself.
 */
package com.altavik.shared.add_resource.internal

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.common.ids.ResourceIds
import theme.ColorRes
import analytics3.AnalyticsFacade
import analytics3.EventType
import bindings.DetailLayoutBinding

internal class MultiFileUploadProSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: DetailLayoutBinding? = null

    /**
     * Not saved in arguments, so it is null after the fragment is recreated.
     */
    private var upgradeListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DetailLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated sheet would have no upgrade callback, so it closes at once.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        binding?.run {
            // Missing arguments format a limit of 0 into the message.
            val count = arguments?.getInt("count_limit") ?: 0
            titleView.setText(buildMessage(count))
            iconView.setOnClickListener { onCloseClick() }
            valueView.setOnClickListener { onUpgradeClick() }
            (view.parent as? View)?.setBackgroundResource(android.R.color.transparent)
        }
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun onUpgradeClick() {
        AnalyticsFacade.track("chat_upload_files_wall_click", EventType.CLICK)
        // The callback is read before dismiss and run after it, so it still fires once the sheet
        // is closing.
        val listener = upgradeListener
        dismiss()
        listener?.invoke()
    }

    private fun setUpgradeListener(listener: () -> Unit) {
        upgradeListener = listener
    }

    // Replaces each <rich-text> tag with its content, drawn in the highlight color.
    private fun buildMessage(countLimit: Int): CharSequence {
        val textSkyStyle = getString(ResourceIds.upload_files_limit_message, countLimit, "Plus")
        val spanColor = requireContext().getColor(ColorRes.rich_text_highlight)

        val result = SpannableStringBuilder()
        val matches = richTextPattern.findAll(textSkyStyle)
        var lastEndIdx = 0
        for (match in matches) {
            // Copies the plain text between the previous tag and this one.
            result.append(textSkyStyle, lastEndIdx, match.range.first)

            val start = result.length
            val contentText = match.groupValues[1]
            result.append(contentText)
            result.setSpan(
                ForegroundColorSpan(spanColor),
                start,
                result.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // range.last is inclusive, so +1 resumes just past the closing tag. Example: in "Up to
            // <rich-text>5</rich-text> files", "Up to " is copied, "5" is colored, and " files" is
            // added after the loop.
            lastEndIdx = match.range.last + 1
        }
        // With no matches, this copies the whole string unchanged.
        result.append(textSkyStyle, lastEndIdx, textSkyStyle.length)

        return result
    }

    companion object {
        fun show(fragmentManager: FragmentManager, countLimit: Int, onUpgrade: () -> Unit) {
            AnalyticsFacade.track("chat_upload_files_wall_show", EventType.SHOW)
            MultiFileUploadProSheet().apply {
                arguments = Bundle().apply {
                    putInt("count_limit", countLimit)
                }
                setUpgradeListener(onUpgrade)
            }.show(fragmentManager, "MultiFileUploadProSheet")
        }

        /**
         * The lazy group stops at the first closing tag, and attributes on the opening tag are
         * dropped. '.' does not cross line breaks, so multi-line tags stay raw.
         */
        private val richTextPattern = Regex("<rich-text[^>]*>(.*?)</rich-text>")
    }
}
