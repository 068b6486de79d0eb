/*
 * Builds the bottom sheet that lists input attachments, one row each, with a count label, an add
 * button and a header close icon. showAttachmentList copies the caller's list and shows the sheet.
 * createSheetView inflates the layout and defines a local refreshList, which rebuilds every row,
 * updates the count, restyles the add button and posts a height recalculation. A row's delete tap
 * goes back through onTargetAction. In createListView that asks onAttachmentDelete, removes the
 * matches from the shared copy and redraws with it. The copied list and dialogRef are the state
 * the sheet's callbacks share, and dialogRef is only filled once show returns.
 */
package app.home.input

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetLayout
import app.chat.input.AttachmentStatus
import app.chat.input.DrawableRes
import app.chat.input.AltavikInputAttachment
import app.chat.input.formatDurationShort
import app.common.ids.ResourceIds
import theme.ColorRes
import app.theme.SettingItemType
import app.ui.view.showViewToast
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import kotlin.jvm.internal.Ref
import kotlin.math.max

object AttachmentListRenderer {
    /**
     * Entry point for the sheet. onAttachmentDelete returns true to accept a removal; only then
     * does the sheet drop the row and redraw.
     */
    fun showAttachmentList(
        fragmentManager: FragmentManager,
        attachments: List<AltavikInputAttachment>,
        maxUploaded: Int,
        maxEnabled: Boolean,
        onAttachmentClick: (AltavikInputAttachment) -> Unit,
        onAttachmentDelete: (AltavikInputAttachment) -> Boolean,
        onAddResourceClick: () -> Unit
    ) {
        // Starts empty and receives the fragment returned by show. The close lambdas read it only
        // when tapped, so they reach the shown fragment; a null element makes their ?. calls do
        // nothing.
        val dialogRef = Ref.ObjectRef<SkyBottomSheetDialogFragment>()
        // The sheet edits this new list on deletes, so the caller's attachments list is not
        // changed by removals.
        val currentAttachments = attachments.toMutableList()
        dialogRef.element = SkyBottomSheet.show(fragmentManager, TAG) {
            title = ""
            isDraggable = true
            // The built-in close button is off; the header view from createHeaderView brings its
            // own close icon.
            showCloseButton = false
            // The header view goes in through the footer slot; createHeader calls prepareHeader on
            // the container before building it.
            footer { context, container -> createHeader(dialogRef, context, container) }
            content { context, _ ->
                createListView(
                    currentAttachments,
                    maxUploaded,
                    maxEnabled,
                    onAttachmentClick,
                    onAddResourceClick,
                    dialogRef,
                    onAttachmentDelete,
                    context
                )
            }
        }
    }

    /**
     * Calls prepareHeader on the sheet layout, then returns a header whose close icon calls H on
     * the dialog held in dialogRef, if it is set.
     */
    private fun createHeader(
        dialogRef: Ref.ObjectRef<SkyBottomSheetDialogFragment>,
        context: Context,
        container: SkyBottomSheetLayout
    ): View {
        container.prepareHeader()
        return createHeaderView(context) {
            dialogRef.element?.H()
        }
    }

    /**
     * Adapts the public callbacks to createSheetView. Close calls H on the dialog. The delete
     * adapter runs onAttachmentDelete first and touches the list only when it returns true.
     */
    private fun createListView(
        currentAttachments: MutableList<AltavikInputAttachment>,
        maxUploaded: Int,
        maxEnabled: Boolean,
        onAttachmentClick: (AltavikInputAttachment) -> Unit,
        onAddResourceClick: () -> Unit,
        dialogRef: Ref.ObjectRef<SkyBottomSheetDialogFragment>,
        onAttachmentDelete: (AltavikInputAttachment) -> Boolean,
        context: Context
    ): View = createSheetView(
        context,
        currentAttachments,
        maxUploaded,
        maxEnabled,
        { dialogRef.element?.H() },
        onAttachmentClick,
        { attachment, refreshList ->
            if (onAttachmentDelete(attachment)) {
                // Removes every entry matching by isSameResource, so several rows sharing an id
                // all go. The redraw then uses the same mutable list that refreshList started
                // with.
                currentAttachments.removeAll { it.isSameResource(attachment) }
                refreshList(currentAttachments)
            }
        },
        onAddResourceClick
    )

    /**
     * Inflates the sheet content, wires the add button and renders the list once through
     * refreshList. onTargetAction gets the tapped attachment plus a redraw callback; the list is
     * redrawn and the toast shown only if the callee invokes that callback.
     */
    fun createSheetView(
        context: Context,
        attachments: MutableList<AltavikInputAttachment>,
        maxUploaded: Int,
        maxEnabled: Boolean,
        onClose: () -> Unit,
        onAttachmentClick: (AltavikInputAttachment) -> Unit,
        onTargetAction: (AltavikInputAttachment, (MutableList<AltavikInputAttachment>) -> Unit) -> Unit,
        onAddResourceClick: () -> Unit
    ): View {
        val contentView = LayoutInflater.from(context).inflate(LayoutIds.attachment_list_sheet, null, false)
        val countView: TextView = contentView.findViewById(ViewIds.count_text)
        val listScrollView: ScrollView = contentView.findViewById(ViewIds.list_scroll)
        val listContainer: LinearLayout = contentView.findViewById(ViewIds.list_container)
        val addButton: View = contentView.findViewById(ViewIds.add_button)
        val titleView: TextView = contentView.findViewById(ViewIds.add_button_text)

        titleView.text = context.getString(ResourceIds.add_resource)
        // The add button stays clickable at any count. refreshList changes only its background and
        // alpha to mark the limit.
        addButton.isEnabled = true
        addButton.setOnClickListener { onAddResourceClick() }

        // Clears and rebuilds all rows on each call. The add button looks enabled only while size
        // < maxUploaded: with maxUploaded 5, 4 items look enabled and 5 items look disabled at
        // alpha 0.6.
        fun refreshList(list: MutableList<AltavikInputAttachment>) {
            countView.text = buildCountLabel(context, list.size, maxUploaded)
            val enabled = list.size < maxUploaded
            listContainer.removeAllViews()
            // Only the final index is flagged as last, so every row except the last gets a bottom
            // spacing margin.
            list.forEachIndexed { index, item ->
                listContainer.addView(
                    createAttachmentRow(
                        context,
                        item,
                        index == list.lastIndex,
                        maxEnabled,
                        onClose,
                        onAttachmentClick
                    ) { target ->
                        onTargetAction(target) { updatedList ->
                            refreshList(updatedList)
                            // Shown right after the redraw, so it appears only for deletions the
                            // caller confirmed.
                            contentView.showViewToast(ResourceIds.attachment_removed_toast)
                        }
                    }
                )
            }
            // Runs after the rows are rebuilt, so the deferred resize measures the new content.
            postResize(contentView, countView, listScrollView, listContainer)
            addButton.setBackgroundResource(
                if (enabled) DrawableIds.bg_add_button_enabled else DrawableIds.bg_add_button_disabled
            )
            addButton.alpha = if (enabled) 1f else 0.6f
        }

        refreshList(attachments)
        return contentView
    }

    /**
     * Posting waits until the view has been laid out, so countView.measuredHeight and
     * listScrollView.width hold real values when resizeListHeight reads them instead of zero.
     */
    fun postResize(
        contentView: View,
        countView: TextView,
        listScrollView: ScrollView,
        listContainer: LinearLayout
    ) {
        contentView.post {
            resizeListHeight(contentView, countView, listScrollView, listContainer)
        }
    }

    /**
     * A FrameLayout with a centered title and an end-aligned close icon. Its minimum height comes
     * from header_height, the same dimension resizeListHeight subtracts from the sheet budget.
     */
    fun createHeaderView(context: Context, onClose: () -> Unit): View {
        val container = FrameLayout(context).apply {
            minimumHeight = context.resources.getDimensionPixelSize(DimenIds.header_height)
        }

        val titleView = TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            text = context.getString(ResourceIds.attachment_list_title)
            setTextColor(ContextCompat.getColor(context, ColorRes.title_text))
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            // getDimension yields pixels, while the textSize setter takes sp, so the value is
            // divided by scaledDensity. For example, 48px at scaledDensity 3 gives 16sp.
            textSize = context.resources.getDimension(DimenIds.title_text_size) /
                context.resources.displayMetrics.scaledDensity
        }
        container.addView(
            titleView,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )

        val closeView = ImageView(context).apply {
            setImageResource(SettingItemType.ic_close)
            setColorFilter(ContextCompat.getColor(context, ColorRes.close_icon_tint))
            setOnClickListener { onClose() }
            val padding = context.resources.getDimensionPixelSize(DimenIds.close_icon_padding)
            setPadding(padding, padding, padding, padding)
        }
        container.addView(
            closeView,
            FrameLayout.LayoutParams(
                context.resources.getDimensionPixelSize(DimenIds.close_icon_size),
                context.resources.getDimensionPixelSize(DimenIds.close_icon_size),
                Gravity.END or Gravity.CENTER_VERTICAL
            )
        )

        return container
    }

    /**
     * Formats "current/max" and colours the current part with primary_text and the max part with
     * secondary_text.
     */
    fun buildCountLabel(context: Context, current: Int, max: Int): CharSequence {
        val fullText = "$current/$max"
        val currentText = current.toString()
        // current is always at the start of fullText, so this resolves to 0; the fallback keeps
        // the start in range.
        val currentStart = fullText.indexOf(currentText).takeIf { it >= 0 } ?: 0
        // The search starts after the current digits so equal numbers split correctly. For
        // "10/10", currentStart is 0 and the search from 2 finds the max at 3. The first span then
        // covers "10/" and the second covers "10".
        val secondStart = fullText.indexOf(max.toString(), currentStart + currentText.length)
            .takeIf { it >= 0 } ?: fullText.length
        return SpannableStringBuilder(fullText).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.primary_text)),
                0,
                secondStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.secondary_text)),
                secondStart,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Builds one row with name, status view, delete button and error background. The delete tap
     * only reports the attachment through onAttachmentChanged; the row never removes itself.
     */
    fun createAttachmentRow(
        context: Context,
        attachment: AltavikInputAttachment,
        isLast: Boolean,
        maxEnabled: Boolean,
        onClose: () -> Unit,
        onAttachmentClick: (AltavikInputAttachment) -> Unit,
        onAttachmentChanged: (AltavikInputAttachment) -> Unit
    ): View {
        // One flag feeds both the error background and createStatusView, so analysis states are
        // shown or hidden consistently across the row.
        val shouldShowAnalysis = attachment.shouldShowAnalysisStatus(maxEnabled)
        val item = LayoutInflater.from(context).inflate(LayoutIds.attachment_list_item, null, false)
        val nameView: TextView = item.findViewById(ViewIds.name_text)
        val statusContainer: FrameLayout = item.findViewById(ViewIds.status_container)
        val deleteButton: ImageView = item.findViewById(ViewIds.delete_button)
        val isErrorState = attachment.isErrorState(shouldShowAnalysis)

        // A blank or null fileName falls back to name.
        nameView.text = attachment.fileName?.takeIf { it.isNotBlank() } ?: attachment.name
        statusContainer.removeAllViews()
        statusContainer.addView(createStatusView(attachment, context, shouldShowAnalysis))
        item.setBackgroundResource(
            if (isErrorState) DrawableIds.bg_item_error else DrawableIds.bg_item
        )

        deleteButton.apply {
            visibility = if (attachment.allowDelete) View.VISIBLE else View.GONE
            clearColorFilter()
            // Passes the row's own attachment. The sheet's callback then removes every entry
            // matching it by isSameResource.
            setOnClickListener {
                onAttachmentChanged(attachment)
            }
        }

        item.setOnClickListener { onAttachmentClick(attachment) }

        // The same dimension sets the minimum height and the fixed layout height, so rows keep one
        // height whatever their content.
        item.minimumHeight = context.resources.getDimensionPixelSize(DimenIds.item_height)
        item.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(DimenIds.item_height)
        ).apply {
            if (!isLast) {
                bottomMargin = context.resources.getDimensionPixelSize(DimenIds.item_spacing)
            }
        }
        return item
    }

    /**
     * Picks the status widget for the row. Upload and download states show progress or an error
     * label. Analysis states show progress or an error label only when shouldShowAnalysis is true,
     * and otherwise fall back to the file icon like any other status.
     */
    fun createStatusView(
        attachment: AltavikInputAttachment,
        context: Context,
        shouldShowAnalysis: Boolean
    ): View {
        return when (attachment.status) {
            AttachmentStatus.UPLOADING -> {
                val text = context.getString(ResourceIds.attachment_uploading)
                val percent = attachment.getProgressPercent()
                // Uploading is always determinate. A null progress makes getProgressPercent return
                // 100, so the bar shows full.
                createProgressView(attachment, context, text, percent, false)
            }

            AttachmentStatus.UPLOAD_FAILED -> {
                createTextView(context, context.getString(ResourceIds.attachment_upload_failed), ColorRes.error_text)
            }

            AttachmentStatus.DOWNLOADING -> {
                val text = context.getString(ResourceIds.attachment_downloading)
                // Downloading switches to indeterminate when progress is null. The 100 that
                // getProgressPercent returns in that case then has no visible effect.
                createProgressView(
                    attachment,
                    context,
                    text,
                    attachment.getProgressPercent(),
                    attachment.progress == null
                )
            }

            AttachmentStatus.DOWNLOAD_FAILED -> {
                createTextView(context, context.getString(ResourceIds.attachment_download_failed), ColorRes.error_text)
            }

            AttachmentStatus.ANALYSING -> {
                if (shouldShowAnalysis) {
                    // Analysis has no measured progress, so the bar is indeterminate with a
                    // nominal value of 100.
                    createProgressView(
                        attachment,
                        context,
                        context.getString(ResourceIds.attachment_analysing),
                        100,
                        true
                    )
                } else {
                    createIconView(attachment, context)
                }
            }

            AttachmentStatus.ANALYSE_FAILED -> {
                if (shouldShowAnalysis) {
                    createTextView(context, context.getString(ResourceIds.attachment_analyse_failed), ColorRes.error_text)
                } else {
                    createIconView(attachment, context)
                }
            }

            else -> createIconView(attachment, context)
        }
    }

    /**
     * Returns the file-type icon, followed by a size or duration label when hasSizeInfo is true.
     * The icon's end margin is applied only when that label follows it.
     */
    fun createIconView(attachment: AltavikInputAttachment, context: Context): View {
        val iconView = ImageView(context).apply {
            setImageResource(attachment.getFileIconRes())
            // Clears any tint so the file icon keeps the colours drawn in its resource.
            setImageTintList(null)
            layoutParams = LinearLayout.LayoutParams(
                context.resources.getDimensionPixelSize(DimenIds.icon_size),
                context.resources.getDimensionPixelSize(DimenIds.icon_size)
            ).apply {
                marginEnd = if (attachment.hasSizeInfo()) {
                    context.resources.getDimensionPixelSize(DimenIds.icon_margin_end)
                } else {
                    0
                }
            }
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(iconView)
            if (attachment.hasSizeInfo()) {
                addView(createTextView(context, attachment.getSizeText(), ColorRes.secondary_text))
            }
        }
    }

    /**
     * Single-line status label, truncated with an ellipsis at the end. It uses the same
     * pixel-to-sp conversion as the header title.
     */
    fun createTextView(context: Context, text: String, colorRes: Int): TextView {
        return TextView(context).apply {
            this.text = text
            setTextColor(ContextCompat.getColor(context, colorRes))
            textSize = context.resources.getDimension(DimenIds.status_text_size) /
                context.resources.displayMetrics.scaledDensity
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * A horizontal bar on a 0–100 scale beside a primary_text label. When indeterminate, the bar
     * is tinted with title_text.
     */
    fun createProgressView(
        attachment: AltavikInputAttachment,
        context: Context,
        text: String,
        progressValue: Int,
        indeterminate: Boolean
    ): View {
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            progressDrawable = ContextCompat.getDrawable(context, DrawableRes.attachment_progress)
            max = 100
            progress = progressValue
            isIndeterminate = indeterminate
            if (indeterminate) {
                indeterminateTintList = ContextCompat.getColorStateList(context, ColorRes.title_text)
            }
            layoutParams = LinearLayout.LayoutParams(
                context.resources.getDimensionPixelSize(DimenIds.progress_width),
                context.resources.getDimensionPixelSize(DimenIds.progress_height)
            ).apply {
                marginEnd = context.resources.getDimensionPixelSize(DimenIds.progress_margin_end)
            }
        }

        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(progressBar)
            addView(createTextView(context, text, ColorRes.primary_text))
        }
    }

    // Caps the list height so the sheet stays within 85% of the screen height.
    private fun resizeListHeight(
        contentView: View,
        countView: TextView,
        listScrollView: ScrollView,
        listContainer: LinearLayout
    ) {
        val resources = contentView.resources
        val maxHeight = (resources.displayMetrics.heightPixels * 0.85f).toInt()
        val listPaddingBottom = resources.getDimensionPixelSize(DimenIds.list_padding_bottom)
        // The space left for the list is 85% of screen height minus the header, reserved spaces
        // and measured count label, floored at 0. For example, a 2000px screen gives 1700; minus
        // 150, 100, 60 and 40 this leaves 1350.
        val availableHeight = max(
            maxHeight -
                resources.getDimensionPixelSize(DimenIds.header_height) -
                resources.getDimensionPixelSize(DimenIds.reserved_space) -
                countView.measuredHeight -
                resources.getDimensionPixelSize(DimenIds.reserved_space_extra),
            0
        )

        // The first pass applies the computed height whenever it is positive; the check below may
        // revert it to WRAP_CONTENT.
        listScrollView.layoutParams = listScrollView.layoutParams.apply {
            height = if (availableHeight > 0) {
                availableHeight
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        listContainer.setPadding(
            listContainer.paddingLeft,
            listContainer.paddingTop,
            listContainer.paddingRight,
            listPaddingBottom
        )
        // Measures the rows at the scroll view's exact width with unbounded height, which gives
        // their full natural height, bottom padding included.
        listContainer.measure(
            View.MeasureSpec.makeMeasureSpec(
                max(listScrollView.width, 0),
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // With availableHeight 0, or rows that fit, the scroll view wraps its content; otherwise
        // it keeps the fixed height and scrolls. With 1350 available, rows measuring 900 wrap,
        // while rows measuring 1600 get 1350.
        val contentNeedsScroll =
            availableHeight == 0 || listContainer.measuredHeight <= availableHeight
        if (contentNeedsScroll) {
            listScrollView.layoutParams = listScrollView.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Maps the string from resolveFileType to a file icon, comparing it exactly as returned.
     * Several aliases share one icon, and any unlisted value gets ic_file_default.
     */
    fun AltavikInputAttachment.getFileIconRes(): Int {
        return when (resolveFileType()) {
            "pdf" -> DrawableRes.ic_file_pdf
            "doc", "gen_doc", "gen_doc_convert" -> DrawableRes.ic_file_doc
            "docx" -> DrawableRes.ic_file_docx
            "md", "mark", "markdown", "gen_doc_md" -> DrawableRes.ic_file_markdown
            "txt" -> DrawableRes.ic_file_txt
            "ppt", "gen_ppt" -> DrawableRes.ic_file_ppt
            "pptx" -> DrawableRes.ic_file_pptx
            "xls", "gen_excel" -> DrawableRes.ic_file_xls
            "xlsx" -> DrawableRes.ic_file_xlsx
            "csv" -> DrawableRes.ic_file_csv
            "google_slider", "slider" -> DrawableRes.ic_file_slides
            "png", "jpg", "jpeg", "gif", "webp", "bmp", "apng", "gen_poster" -> DrawableRes.ic_file_image
            "svg" -> DrawableRes.ic_file_svg
            "zip" -> DrawableRes.ic_file_zip
            "rar" -> DrawableRes.ic_file_rar
            "mp3" -> DrawableRes.ic_file_mp3
            "wav", "m4a", "ogg", "flac", "opus", "gen_podcast", "amr", "awb", "raw", "webm", "asr" -> DrawableRes.ic_file_audio
            "html" -> DrawableRes.ic_file_html
            "js", "jsx", "ts", "tsx", "json", "mermaid", "mmd", "css" -> DrawableRes.ic_file_code
            "py" -> DrawableRes.ic_file_python
            "java" -> DrawableRes.ic_file_java
            "cpp" -> DrawableRes.ic_file_cpp
            "php" -> DrawableRes.ic_file_php
            "link", "website_url", "website_search", "youtube_url", "bilibili_url" -> DrawableRes.ic_file_link
            "website" -> DrawableRes.ic_file_website
            "professional", "professional_data" -> DrawableRes.ic_file_professional
            "folder" -> DrawableRes.ic_file_folder
            "voice_note", "recording" -> DrawableRes.ic_file_voice
            "mp4", "mov" -> DrawableRes.ic_file_video
            else -> DrawableRes.ic_file_default
        }
    }

    /**
     * Upload failures always count as errors. Analysis failures count only when analysis status is
     * being shown, which matches the error label createStatusView picks.
     */
    fun AltavikInputAttachment.isErrorState(shouldShowAnalysis: Boolean): Boolean {
        return status == AttachmentStatus.UPLOAD_FAILED ||
            (shouldShowAnalysis && status == AttachmentStatus.ANALYSE_FAILED)
    }

    /**
     * True when getSizeText has a source to draw on: a non-blank subtitle, a positive duration or
     * a positive byte size. Professional data never shows one.
     */
    fun AltavikInputAttachment.hasSizeInfo(): Boolean {
        return !isProfessionalData() && (
            !displaySubtitle.isNullOrBlank() ||
                (durationMs?.let { it > 0 } == true) ||
                (sizeBytes?.let { it > 0 } == true)
            )
    }

    /**
     * Matches "professional_data" in any of three fields, ignoring case.
     */
    fun AltavikInputAttachment.isProfessionalData(): Boolean {
        return businessType.equals("professional_data", ignoreCase = true) ||
            type.equals("professional_data", ignoreCase = true) ||
            fileType.equals("professional_data", ignoreCase = true)
    }

    /**
     * Compares ids when both are non-blank. If either id is null or blank, it falls back to ==, so
     * rows without ids match only an equal object.
     */
    fun AltavikInputAttachment.isSameResource(other: AltavikInputAttachment): Boolean {
        val currentKey = id
        val otherKey = other.id
        return if (!currentKey.isNullOrBlank() && !otherKey.isNullOrBlank()) {
            currentKey == otherKey
        } else {
            this == other
        }
    }

    /**
     * The first usable source wins: a non-blank subtitle, then a positive duration, then a
     * positive size. Voice notes use the short duration format. For example, a blank subtitle,
     * durationMs 0 and sizeBytes 2048 give the formatted 2048 bytes.
     */
    fun AltavikInputAttachment.getSizeText(): String {
        return displaySubtitle?.takeIf { it.isNotBlank() }
            ?: durationMs?.takeIf { it > 0 }?.let {
                if (isVoiceNote()) it.formatDurationShort() else it.formatDuration()
            }
            ?: sizeBytes?.takeIf { it > 0 }?.formatBytes()
            ?: ""
    }

    // Progress may arrive either as a fraction or as a percentage.
    fun AltavikInputAttachment.getProgressPercent(): Int {
        // A missing progress counts as complete.
        val value = progress ?: return 100
        // Values above 1 are read as percentages and scaled down first. So 0.42 gives 42, and 42
        // also gives 42, while exactly 1.0 gives 100. Results are clamped to 0..100, so 150
        // becomes 100.
        return (if (value > 1f) value / 100f else value)
            .times(100)
            .toInt()
            .coerceIn(0, 100)
    }

    /**
     * The fragment tag passed to SkyBottomSheet.show.
     */
    private const val TAG = "HomeInputAttachmentListBottomSheet"
}
