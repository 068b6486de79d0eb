/*
 * Builds the views for the chat input's attachment strip: image cards, file cards, voice-minutes
 * cards, template cards and a "+N" overflow badge, and later refreshes the progress indicator
 * inside a card that has already been built. buildAttachmentView picks the card kind, and the card
 * builders assemble nested FrameLayout and LinearLayout trees. The status helpers decide from
 * AttachmentStatus and the showAnalysisOnFileCard flag which overlay, spinner, bar or label
 * appears. Progress views carry a shared string tag plus view tags holding the show-analysis flag
 * and the latest attachment, which updateProgressCard reads back to redraw without rebuilding the
 * card. Clicks and diagnostic lines go out through ChatInputCallbacks, and the diagnostics log ids
 * only as length and hash digests.
 */
package app.chat.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.imageload.loadDrawable
import app.imageload.loadImage
import java.net.URI
import java.util.Locale
import kotlin.math.min

/**
 * Keeps no per-card state of its own: each builder returns a fresh view tree, and the only state
 * that outlives a call is stored in view tags on progress views. The views it creates and updates
 * are touched directly, so calls belong on the thread that owns the view hierarchy.
 */
class InputRenderer(
    private val context: Context,
    private val callbacks: ChatInputCallbacks,
) {
    /**
     * Returns the lowercase text after the last dot of the final path segment, ignoring query and
     * fragment, or null when there is none. For "/files/Report.PDF?v=2#top" the query and fragment
     * are cut, the segment is "Report.PDF" and the result is "pdf". "folder/" and "README" both
     * end as an empty string and return null, and "a.tar.gz" gives "gz".
     */
    private fun extensionFromUrl(value: String): String? {
        val raw = value.trim().takeIf { it.isNotBlank() } ?: return null
        return raw.substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/')
            .substringAfterLast('.', "")
            .lowercase(Locale.US)
            .takeIf { it.isNotBlank() }
    }

    /**
     * Picks the PDF, DOCX or generic document icon for a "gen_doc_convert" item from the first
     * recognised document extension among its sources. When no source ends in pdf, docx or doc,
     * the generic doc icon is used.
     */
    private fun docConvertIconRes(attachment: AltavikInputAttachment): Int {
        return when (docExtensionOf(candidateSources(attachment))) {
            "pdf" -> R.drawable.ic_file_pdf
            "docx" -> R.drawable.ic_file_docx
            else -> R.drawable.ic_file_doc
        }
    }

    /**
     * The order sets priority for docExtensionOf: the web URL is checked first and the plain name
     * last. Null fields are dropped, so the list can be empty.
     */
    private fun candidateSources(attachment: AltavikInputAttachment): List<String> {
        return listOfNotNull(
            attachment.webUrl,
            attachment.localPath,
            attachment.displayUrl,
            attachment.thumbnailUrl,
            attachment.fileName,
            attachment.name,
        )
    }

    /**
     * Scans lazily and stops at the first source whose extension is pdf, docx or doc. A source
     * with another extension, such as a .png thumbnail, is skipped rather than ending the search,
     * and an empty list returns null.
     */
    private fun docExtensionOf(candidates: List<String>): String? {
        return candidates.asSequence()
            .mapNotNull(::extensionFromUrl)
            .firstOrNull { it == "pdf" || it == "docx" || it == "doc" }
    }

    /**
     * Returns the first argument that has non-whitespace text, trimmed: "  " is passed over and "
     * a.jpg " becomes "a.jpg". Returns null when every argument is null or blank.
     */
    private fun firstNonBlank(vararg values: String?): String? {
        return values.firstOrNull { !it.isNullOrBlank() }?.trim()
    }

    /**
     * Summarises a URL for diagnostics as scheme, host and extension only; the path and query text
     * are not included. "/sdcard/a/b.jpg" has no scheme or host and yields scheme=unknown,
     * host=unknown, ext=jpg. A path without a dot yields ext=none, and a string that URI rejects
     * (for example one containing a space) yields unknown, unknown and none.
     */
    private fun describeUrl(url: String?): String {
        val raw = url?.trim().orEmpty()
        if (raw.isBlank()) return "blank"
        val uri = runCatching { URI(raw) }.getOrNull()
        val ext = uri?.path.orEmpty().substringAfterLast('/', "").substringAfterLast('.', "none")
        val scheme = uri?.scheme ?: "unknown"
        val host = uri?.host ?: "unknown"
        return "present(scheme=$scheme,host=$host,ext=$ext)"
    }

    /**
     * Reports only the trimmed length and String.hashCode of a value, or "-" when it is null or
     * blank. Two log lines can then be matched on an id without the id being printed.
     */
    private fun describeValue(value: String?): String {
        val raw = value?.trim().orEmpty()
        return if (raw.isBlank()) "-" else "len=${raw.length},hash=${raw.hashCode()}"
    }

    /**
     * Builds one slash-separated line of the attachment's state for diagnostics. The name is cut
     * to 32 characters and the type falls back from fileType to type. The local and web sources
     * are reported only as true or false.
     */
    private fun describeAttachment(attachment: AltavikInputAttachment): String {
        val id = describeValue(attachment.id)
        val fileId = describeValue(attachment.fileId)
        return buildString {
            append("id=")
            append(id)
            append('/')
            append("file=")
            append(fileId)
            append('/')
            append("name=")
            append(attachment.name.take(32))
            append('/')
            append("type=")
            append(attachment.fileType ?: attachment.type)
            append('/')
            append("status=")
            append(attachment.status)
            append('/')
            append("progress=")
            append(attachment.progress)
            append('/')
            append("local=")
            append(!attachment.localPath.isNullOrBlank())
            append('/')
            append("web=")
            append(!attachment.webUrl.isNullOrBlank())
            append('/')
            append("image=")
            append(attachment.isImageAttachment)
        }
    }

    /**
     * Entry point for one attachment in the strip. The voice-minutes check runs before the image
     * flag, so an item that is both gets the voice-minutes card; anything that is neither
     * voice-minutes nor image gets a file card. The diagnostic is sent before any building starts,
     * so it is logged even if a builder throws.
     */
    fun buildAttachmentView(
        attachment: AltavikInputAttachment,
        showAnalysisOnFileCard: Boolean,
        itemSize: Int,
    ): View {
        callbacks.onAttachmentRenderDiagnostic(
            "event=input_renderer_attachment_card " +
                "showAnalysis=$showAnalysisOnFileCard " +
                "itemSize=$itemSize " +
                "item=${describeAttachment(attachment)}"
        )
        return if (attachment.isVoiceMinutes()) {
            buildVoiceMinutesCard(attachment, itemSize)
        } else if (attachment.isImageAttachment) {
            buildAttachmentCard(attachment, showAnalysisOnFileCard, itemSize)
        } else {
            buildFileCard(attachment, showAnalysisOnFileCard, itemSize)
        }
    }

    /**
     * Builds a square image card of itemSize by itemSize. Children are added bottom to top:
     * thumbnail, dimming overlay, spinner, retry icon, then remove button, so the remove button
     * sits above the rest. UPLOADING gets the overlay and a determinate spinner, and ANALYSING
     * with the flag set gets the overlay and an indeterminate spinner. UPLOAD_FAILED gets the
     * failure background, overlay and retry icon, while READY shows the thumbnail alone.
     */
    fun buildAttachmentCard(
        attachment: AltavikInputAttachment,
        showAnalysisOnFileCard: Boolean,
        itemSize: Int,
    ): FrameLayout {
        return FrameLayout(context).apply {
            setBackgroundResource(
                if (attachment.isFailedCard(showAnalysisOnFileCard)) {
                    R.drawable.bg_input_attachment_failure
                } else {
                    R.drawable.bg_input_attachment_image
                }
            )
            // clipToOutline together with the rounded outline provider clips the thumbnail and
            // overlay to the card's corner radius; without it the children would draw square
            // corners over the rounded background.
            clipToOutline = true
            outlineProvider = RoundRectOutlineFrameProvider(
                resources.getDimension(R.dimen.input_image_card_radius)
            )
            setOnClickListener { callbacks.onAttachmentClick(attachment) }
            addView(buildImageThumbnail(attachment, itemSize))
            if (attachment.showsProgressOverlay(showAnalysisOnFileCard)) {
                addView(View(context).apply {
                    setBackgroundResource(R.drawable.bg_input_attachment_upload_overlay)
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                })
            }
            if (attachment.showsUploadSpinner(showAnalysisOnFileCard)) {
                addView(CircularProgressView(context).apply {
                    // updateProgressCard searches for this exact string. The show-analysis flag is
                    // stored beside it so that later updates compute progressFor with the same
                    // flag the card was built with.
                    tag = "altavik_input_attachment_progress_view"
                    setTag(R.id.tag_input_attachment_show_analysis, showAnalysisOnFileCard)
                    // Progress comes from progressFor, so an analysing item with the flag set
                    // binds null and the spinner spins instead of showing a fraction.
                    bindProgress(attachment.progressFor(showAnalysisOnFileCard))
                    layoutParams = FrameLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.input_attachment_upload_spinner_size),
                        resources.getDimensionPixelSize(R.dimen.input_attachment_upload_spinner_size),
                        Gravity.CENTER,
                    )
                })
            }
            if (attachment.isFailedCard(showAnalysisOnFileCard)) {
                addView(ImageView(context).apply {
                    setImageResource(R.drawable.ic_input_attachment_retry)
                    layoutParams = FrameLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.input_attachment_retry_icon_size),
                        resources.getDimensionPixelSize(R.dimen.input_attachment_retry_icon_size),
                        Gravity.CENTER,
                    )
                })
            }
            // The remove button is added only when the item allows deletion, with equal top and
            // end margins, and as the last child it is drawn above the overlay and icons.
            if (attachment.allowDelete) {
                addView(
                    buildRemoveButton(
                        topMargin = resources.getDimensionPixelSize(R.dimen.input_attachment_delete_margin),
                        endMargin = resources.getDimensionPixelSize(R.dimen.input_attachment_delete_margin),
                    ) { callbacks.onAttachmentClearClick(attachment) }
                )
            }
            // These are LinearLayout params, which take effect when the card's parent is a
            // LinearLayout. marginEnd spaces this card from the next one.
            layoutParams = LinearLayout.LayoutParams(itemSize, itemSize).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.space_8)
            }
        }
    }

    /**
     * Picks the image source in the order local path, display URL, thumbnail URL, web URL, and
     * requests it at itemSize on each side. While the load runs, a spinner shows over the
     * placeholder. The ready and failed callbacks both hide it, so the spinner stays only if
     * neither callback fires.
     */
    private fun buildImageThumbnail(attachment: AltavikInputAttachment, itemSize: Int): FrameLayout {
        val displaySource = firstNonBlank(
            attachment.localPath,
            attachment.displayUrl,
            attachment.thumbnailUrl,
            attachment.webUrl,
        )
        // Mirrors the firstNonBlank order with the same blank test, so the logged source name
        // matches the field actually chosen. If one list is reordered, the other must be reordered
        // too.
        val displayReason = when {
            !attachment.localPath.isNullOrBlank() -> "localPath"
            !attachment.displayUrl.isNullOrBlank() -> "displayUrl"
            !attachment.thumbnailUrl.isNullOrBlank() -> "thumbnailUrl"
            !attachment.webUrl.isNullOrBlank() -> "webUrl"
            else -> "none"
        }
        callbacks.onAttachmentRenderDiagnostic(
            "event=input_renderer_image_load_start " +
                "source=$displayReason " +
                "url=${describeUrl(displaySource)} " +
                "item=${describeAttachment(attachment)}"
        )
        return FrameLayout(context).apply {
            val image = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Both branches set the same placeholder background. Only the empty-source branch
                // also shows a tinted fallback icon, because no load will replace it.
                if (!displaySource.isNullOrBlank()) {
                    setBackgroundResource(R.drawable.bg_rect_2563_placeholder)
                } else {
                    setImageResource(R.drawable.ic_chat_material)
                    imageTintList = ContextCompat.getColorStateList(context, R.color.color_icon_secondary)
                    setBackgroundResource(R.drawable.bg_rect_2563_placeholder)
                }
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
            addView(image)
            if (!displaySource.isNullOrBlank()) {
                val spinner = CircularProgressView(context).apply {
                    // bindProgress(null) makes this an indeterminate spinner. It gets no tag, so
                    // updateProgressCard never finds or drives it.
                    bindProgress(null)
                    layoutParams = FrameLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.input_attachment_upload_spinner_size),
                        resources.getDimensionPixelSize(R.dimen.input_attachment_upload_spinner_size),
                        Gravity.CENTER,
                    )
                }
                addView(spinner)
                // Both callbacks close over this thumbnail's own image and spinner, so each card's
                // load result updates only its own views.
                image.loadDrawable(
                    url = displaySource,
                    placeholderRes = R.drawable.bg_rect_2563_placeholder,
                    widthPx = itemSize,
                    heightPx = itemSize,
                    onFailed = {
                        callbacks.onAttachmentRenderDiagnostic(
                            "event=input_renderer_image_load_failed " +
                                "source=$displayReason " +
                                "url=${describeUrl(displaySource)} " +
                                "item=${describeAttachment(attachment)}"
                        )
                        image.setImageResource(R.drawable.bg_rect_2563_placeholder)
                        spinner.visibility = View.GONE
                    },
                    onDrawableReady = { drawable ->
                        callbacks.onAttachmentRenderDiagnostic(
                            "event=input_renderer_image_load_ready " +
                                "source=$displayReason " +
                                "url=${describeUrl(displaySource)} " +
                                "drawable=${drawable.intrinsicWidth}x${drawable.intrinsicHeight} " +
                                "item=${describeAttachment(attachment)}"
                        )
                        image.setImageDrawable(drawable)
                        spinner.visibility = View.GONE
                    },
                )
            }
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Builds a file card of fixed resource width and itemSize height: a vertical column holding
     * the one-line name and a status view, plus an optional remove button at the top-end corner.
     * The column's end padding is removeIconSize plus space_12, which keeps the ellipsised name
     * clear of the remove button whether or not the button is present.
     */
    fun buildFileCard(
        attachment: AltavikInputAttachment,
        showAnalysisOnFileCard: Boolean,
        itemSize: Int,
    ): FrameLayout {
        val cardWidth = context.resources.getDimensionPixelSize(R.dimen.pro_card_width)
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.pro_padding_h)
        val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.pro_padding_v)
        val removeIconSize = context.resources.getDimensionPixelSize(R.dimen.input_attachment_remove_icon_size)
        val rightPadding = context.resources.getDimensionPixelSize(R.dimen.space_12)
        return FrameLayout(context).apply {
            setBackgroundResource(
                if (attachment.isFailedCard(showAnalysisOnFileCard)) {
                    R.drawable.bg_input_attachment_failure
                } else {
                    R.drawable.bg_input_attachment
                }
            )
            setOnClickListener { callbacks.onAttachmentClick(attachment) }
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(horizontalPadding, verticalPadding, removeIconSize + rightPadding, verticalPadding)
                addView(TextView(context).apply {
                    text = attachment.fileName ?: attachment.name
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextColor(ContextCompat.getColor(context, R.color.color_text_primary))
                    // getDimension returns pixels while setTextSize(float) takes sp, so dividing
                    // by scaledDensity turns the dimension back into sp and the text renders at
                    // the dimension's size. For example, 14sp at scaledDensity 3 is 42 px, and 42
                    // / 3 passes 14.
                    setTextSize(
                        resources.getDimension(R.dimen.input_attachment_file_text_size) /
                            resources.displayMetrics.scaledDensity
                    )
                    includeFontPadding = false
                })
                val statusView = buildStatusView(attachment, showAnalysisOnFileCard)
                addView(statusView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = resources.getDimensionPixelSize(R.dimen.file_card_status_top_margin)
                })
                // Posted rather than logged now because the status view has not been measured yet;
                // read at this point, its width and height would be 0.
                statusView.post {
                    callbacks.onAttachmentRenderDiagnostic(
                        "event=input_renderer_file_status_layout " +
                            "status=${attachment.status} " +
                            "progress=${attachment.progress} " +
                            "width=${statusView.width} " +
                            "height=${statusView.height} " +
                            "cardWidth=$cardWidth " +
                            "cardHeight=$itemSize " +
                            "item=${describeAttachment(attachment)}"
                    )
                }
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            })
            if (attachment.allowDelete) {
                // The remove button's top and end margins reuse the column's vertical padding and
                // space_12, which lines its corner up with the text padding.
                addView(buildRemoveButton(verticalPadding, rightPadding) {
                    callbacks.onAttachmentClearClick(attachment)
                })
            }
            layoutParams = LinearLayout.LayoutParams(cardWidth, itemSize).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.space_8)
            }
        }
    }

    /**
     * Builds a voice-minutes card: the name and an optional duration subtitle on the left, taking
     * whatever width the delete button leaves, and an inline delete button on the right. Unlike
     * the other cards, it sets no click listener on the card itself, so only the delete button
     * reacts to taps.
     */
    private fun buildVoiceMinutesCard(
        attachment: AltavikInputAttachment,
        itemSize: Int,
    ): FrameLayout {
        val cardWidth = context.resources.getDimensionPixelSize(R.dimen.input_voice_minutes_card_width)
        val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.input_voice_minutes_padding_start)
        val topPadding = context.resources.getDimensionPixelSize(R.dimen.input_voice_minutes_padding_top)
        val rightPadding = context.resources.getDimensionPixelSize(R.dimen.input_voice_minutes_padding_end)
        val bottomPadding = context.resources.getDimensionPixelSize(R.dimen.input_voice_minutes_padding_bottom)
        val deleteSize = context.resources.getDimensionPixelSize(R.dimen.input_attachment_remove_icon_size)
        val deleteStartMargin = context.resources.getDimensionPixelSize(R.dimen.input_voice_minutes_delete_margin)
        return FrameLayout(context).apply {
            setBackgroundResource(R.drawable.bg_input_attachment)
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.TOP
                setPaddingRelative(horizontalPadding, topPadding, rightPadding, bottomPadding)
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(TextView(context).apply {
                        text = attachment.fileName ?: attachment.name
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                        setTextColor(ContextCompat.getColor(context, R.color.color_text_primary))
                        setTextSize(
                            resources.getDimension(R.dimen.input_attachment_file_text_size) /
                                resources.displayMetrics.scaledDensity
                        )
                        includeFontPadding = false
                    })
                    // sizeLabel may return a subtitle, a duration or a file size. The subtitle row
                    // is added only when it yields text, so an item with none shows the name
                    // alone.
                    val durationText = sizeLabel(attachment)
                    if (durationText.isNotBlank()) {
                        addView(buildSubtitleRow(durationText).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                topMargin = resources.getDimensionPixelSize(R.dimen.space_4)
                            }
                        })
                    }
                    // Width 0 with weight 1 makes the text column take whatever the delete button
                    // and padding leave, so a long name ellipsises instead of pushing the button
                    // off the card.
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                })
                if (attachment.allowDelete) {
                    addView(ImageButton(context).apply {
                        // Clearing the background, minimum sizes and padding makes the button
                        // exactly deleteSize square, with the close icon centred and unscaled.
                        background = null
                        contentDescription = null
                        minimumWidth = 0
                        minimumHeight = 0
                        setPadding(0, 0, 0, 0)
                        scaleType = ImageView.ScaleType.CENTER
                        setImageResource(R.drawable.ic_input_attachment_close)
                        setOnClickListener { callbacks.onAttachmentClearClick(attachment) }
                        layoutParams = LinearLayout.LayoutParams(deleteSize, deleteSize).apply {
                            marginStart = deleteStartMargin
                        }
                    })
                }
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            })
            layoutParams = LinearLayout.LayoutParams(cardWidth, itemSize).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.space_8)
            }
        }
    }

    /**
     * Builds an overflow badge showing "+count", for example "+3" when count is 3; the count is
     * shown as given. Width comes from a resource and height from the caller, so the badge can
     * match the cards beside it. A tap calls onAttachmentMoreClick with no argument.
     */
    fun buildMoreBadge(count: Int, height: Int): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.bg_input_attachment_more)
            setOnClickListener { callbacks.onAttachmentMoreClick() }
            addView(TextView(context).apply {
                text = "+$count"
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.color_text_primary))
                setTextSize(
                    resources.getDimension(R.dimen.input_attachment_more_text_size) /
                        resources.displayMetrics.scaledDensity
                )
                includeFontPadding = false
            })
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.input_attachment_click_row_width),
                height,
            ).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.space_8)
            }
        }
    }

    /**
     * Refreshes the progress indicator in a card built earlier. It returns false when the card has
     * no tagged progress view or the view is a kind updateProgress does not handle, and true
     * otherwise. The attachment is stored on the view first, so the deferred layout listener and
     * posted runnable below redraw with the newest attachment, not the one from the call that
     * scheduled them.
     */
    fun updateProgressCard(card: View, attachment: AltavikInputAttachment): Boolean {
        // Finds the progress view by the string tag set in the image card and the file status
        // rows. findViewWithTag checks the card itself and then its descendants.
        val progressView = card.findViewWithTag<View>("altavik_input_attachment_progress_view") ?: return false
        progressView.setTag(R.id.tag_input_attachment_item, attachment)
        if (!updateProgress(progressView, attachment, "input_renderer_progress_update")) return false
        // A view that is not laid out yet, or has zero size, is given the update again once it has
        // a real size, through both a one-shot layout listener and a posted runnable.
        if (!progressView.isLaidOut || progressView.width == 0 || progressView.height == 0) {
            progressView.requestLayout()
            card.requestLayout()
            // The tag flag allows at most one pending listener per view, so calling this on every
            // progress tick does not stack listeners.
            if (progressView.getTag(R.id.tag_input_attachment_layout_listener) != true) {
                progressView.setTag(R.id.tag_input_attachment_layout_listener, true)
                progressView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Layout passes that still give zero width or height are ignored, and the
                        // listener stays registered until a pass gives a real size.
                        if (right - left <= 0 || bottom - top <= 0) return
                        // The listener is removed and its flag cleared before updating, so a later
                        // updateProgressCard call can register a new one if needed.
                        v.removeOnLayoutChangeListener(this)
                        v.setTag(R.id.tag_input_attachment_layout_listener, false)
                        val item = v.attachmentOf() ?: return
                        updateProgress(v, item, "input_renderer_progress_update_layout")
                    }
                })
            }
            // The same guard for the posted runnable: at most one is queued per view.
            if (progressView.getTag(R.id.tag_input_attachment_progress_post) != true) {
                progressView.setTag(R.id.tag_input_attachment_progress_post, true)
                progressView.post {
                    progressView.setTag(R.id.tag_input_attachment_progress_post, false)
                    val item = progressView.attachmentOf()
                    // A null parent means the view was detached since posting, so the update is
                    // skipped.
                    if (progressView.parent != null && item != null) {
                        updateProgress(progressView, item, "input_renderer_progress_update_post")
                    }
                }
            }
        }
        return true
    }

    /**
     * Pushes an attachment's progress into one of three progress view kinds, and returns false
     * without logging for any other view type. A ProgressBar gets a value from 0 to 100: 0.37 and
     * 37 both become 37, 150 becomes 100, and null becomes 0 and also makes the bar indeterminate.
     * A CircularProgressView gets progressFor's value, and a ShimmerBarView only gets a redraw.
     */
    private fun updateProgress(progressView: View, attachment: AltavikInputAttachment, action: String): Boolean {
        val expectedPercent = (attachment.normalizedProgress() * 100).toInt()
        // A stored 150 normalises to 1.5, which gives 150; the clamp brings it to 100 before it
        // reaches the bar.
        val expectedPulse = expectedPercent.coerceIn(0, 100)
        // Views built without the flag tag, such as the file card's ProgressBar, read as true.
        // That bar exists only while uploading or downloading, where the flag does not change
        // progressFor.
        val showAnalysis = progressView.readShowAnalysisTag()
        val progress = attachment.progressFor(showAnalysis)
        when (progressView) {
            is ProgressBar -> {
                progressView.isIndeterminate = progress == null
                progressView.progress = expectedPulse
            }
            is CircularProgressView -> progressView.bindProgress(progress)
            is ShimmerBarView -> progressView.invalidateAnimation()
            else -> return false
        }
        // Requests a redraw for every handled kind, including the ProgressBar branch.
        progressView.invalidate()
        callbacks.onAttachmentRenderDiagnostic(
            "event=$action " +
                "status=${attachment.status} " +
                "progress=${attachment.progress} " +
                "normalized=${attachment.normalizedProgress()} " +
                "width=${progressView.width} " +
                "height=${progressView.height} " +
                "laidOut=${progressView.isLaidOut} " +
                "item=${describeAttachment(attachment)}"
        )
        return true
    }

    /**
     * Checks for a voice note on agentRefType or type, ignoring case; a null agentRefType simply
     * does not match. It only changes how sizeLabel formats a duration.
     */
    private fun AltavikInputAttachment.isVoiceNote(): Boolean {
        return agentRefType.equals("voice_note", ignoreCase = true) ||
            type.equals("voice_note", ignoreCase = true)
    }

    /**
     * Uses id as a second signal besides agentRefType. An item whose id is "voice_minutes_all", in
     * any letter case, is routed to the voice-minutes card by buildAttachmentView.
     */
    private fun AltavikInputAttachment.isVoiceMinutes(): Boolean {
        return agentRefType.equals("voice_minutes_all", ignoreCase = true) ||
            id.equals("voice_minutes_all", ignoreCase = true)
    }

    /**
     * Document templates (code 3) get the wider input_template_doc_width card in
     * buildTemplateCard.
     */
    private fun TemplateAttachment.isDocumentTemplate(): Boolean {
        return templateTypeCode() == 3
    }

    // 3 = document, 2 = spreadsheet, 1 = presentation, 0 = other.
    private fun TemplateAttachment.templateTypeCode(): Int {
        // An explicit templateType wins even when fileType disagrees: templateType 1 with fileType
        // "pdf" still returns 1.
        templateType?.let { return it }
        // fileType is matched exactly after lowercasing, so "PDF" maps to 3, but ".pdf" or
        // "application/pdf" fall through to the category check.
        return when (fileType.orEmpty().lowercase(Locale.US)) {
            "md", "doc", "pdf", "docx" -> 3
            "csv", "xls", "xlsx" -> 2
            "ppt", "pptx" -> 1
            else -> templateTypeFromCategory()
        }
    }

    /**
     * Matches substrings of the lowercased category text, checking documents before presentations.
     * "Slide Deck" gives 1, "Word Document" gives 3, and "doc slides" gives 3 because the document
     * check runs first. Spreadsheets (2) are never derived from the category, and a null category
     * gives 0.
     */
    private fun TemplateAttachment.templateTypeFromCategory(): Int {
        val value = category?.toString().orEmpty().lowercase(Locale.US)
        if (docTypes.any { value.contains(it) }) return 3
        if (presentationTypes.any { value.contains(it) }) return 1
        return 0
    }

    /**
     * True for all three failure states regardless of the show-analysis flag; it is used only for
     * the status label's colour.
     */
    private fun AttachmentStatus.isFailedStatus(): Boolean {
        return this == AttachmentStatus.UPLOAD_FAILED ||
            this == AttachmentStatus.DOWNLOAD_FAILED ||
            this == AttachmentStatus.ANALYSE_FAILED
    }

    /**
     * Controls the dimming overlay on image cards. It shows for uploads and downloads that are
     * running or have failed, and for analysis or analysis failure only when the flag is set. With
     * the flag off, ANALYSING and ANALYSE_FAILED look like READY.
     */
    private fun AltavikInputAttachment.showsProgressOverlay(showAnalysisOnFileCard: Boolean): Boolean {
        return status == AttachmentStatus.UPLOADING ||
            status == AttachmentStatus.UPLOAD_FAILED ||
            status == AttachmentStatus.DOWNLOADING ||
            status == AttachmentStatus.DOWNLOAD_FAILED ||
            showAnalysisOnFileCard && status == AttachmentStatus.ANALYSING ||
            showAnalysisOnFileCard && status == AttachmentStatus.ANALYSE_FAILED
    }

    /**
     * Upload and download failures always count, and analysis failure counts only when analysis is
     * shown on the card. The result drives the failure background, the retry icon and the failed
     * status row.
     */
    private fun AltavikInputAttachment.isFailedCard(showAnalysisOnFileCard: Boolean): Boolean {
        return status == AttachmentStatus.UPLOAD_FAILED ||
            status == AttachmentStatus.DOWNLOAD_FAILED ||
            showAnalysisOnFileCard && status == AttachmentStatus.ANALYSE_FAILED
    }

    /**
     * Returns null while analysis is shown and running, so the spinner becomes indeterminate.
     * Otherwise it returns the stored progress, which may itself be null and then also gives an
     * indeterminate spinner.
     */
    private fun AltavikInputAttachment.progressFor(showAnalysisOnFileCard: Boolean): Float? {
        return if (showAnalysisOnFileCard && status == AttachmentStatus.ANALYSING) null else progress
    }

    /**
     * The spinner appears for active uploads and downloads, and for analysis only when the flag is
     * set; failures get the retry icon instead.
     */
    private fun AltavikInputAttachment.showsUploadSpinner(showAnalysisOnFileCard: Boolean): Boolean {
        return status == AttachmentStatus.UPLOADING ||
            showAnalysisOnFileCard && status == AttachmentStatus.ANALYSING ||
            status == AttachmentStatus.DOWNLOADING
    }

    /**
     * Defaults to true when the view carries no Boolean under this key.
     */
    private fun View.readShowAnalysisTag(): Boolean {
        return (getTag(R.id.tag_input_attachment_show_analysis) as? Boolean) ?: true
    }

    /**
     * Returns the attachment last stored by updateProgressCard, or null if none was stored or the
     * tag holds another type.
     */
    private fun View.attachmentOf(): AltavikInputAttachment? {
        return getTag(R.id.tag_input_attachment_item) as? AltavikInputAttachment
    }

    /**
     * Accepts either a 0–1 fraction or a 0–100 percentage: 0.4 stays 0.4, 40 becomes 0.4, and null
     * becomes 0. Exactly 1 is read as a fraction, meaning complete.
     */
    private fun AltavikInputAttachment.normalizedProgress(): Float {
        val raw = progress ?: 0f
        return if (raw > 1f) raw / 100f else raw
    }

    // Resolves a short type key from the declared type, MIME type or file extension.
    private fun AltavikInputAttachment.resolvedFileType(): String {
        val raw = fileType?.takeIf { it.isNotBlank() }
            ?: type.takeIf { it.isNotBlank() }
            ?: mimeType?.substringAfter('/')?.takeIf { it.isNotBlank() }
            ?: fileName?.substringAfterLast('.', "")?.takeIf { it.isNotBlank() }
            ?: name.substringAfterLast('.', "")
        val normalized = raw.lowercase(Locale.US).removePrefix("altavik_")
        return when {
            normalized.isEmpty() -> "folder"
            normalized.contains("spreadsheetml") -> "xlsx"
            normalized.contains("presentationml") -> "pptx"
            normalized.contains("wordprocessingml") -> "docx"
            normalized.contains("pdf") -> "pdf"
            normalized.contains("plain") -> "txt"
            normalized.contains("markdown") -> "md"
            normalized.contains("html") -> "html"
            normalized.startsWith("image") -> "png"
            normalized.startsWith("video") -> "mp4"
            normalized.startsWith("audio") -> "m4a"
            normalized.contains('/') -> normalized.substringAfter('/')
            else -> normalized
        }
    }

    /**
     * Maps the resolved type to a drawable, with several keys sharing one icon. "gen_doc_convert"
     * defers to docConvertIconRes, which inspects the real extensions of the item's sources. Any
     * type not listed gets the default file icon.
     */
    private fun AltavikInputAttachment.fileIconRes(): Int {
        return when (resolvedFileType()) {
            "website_url", "website_search", "youtube_url", "link", "bilibili_url" -> R.drawable.ic_file_link
            "folder" -> R.drawable.ic_file_folder
            "gen_doc_md", "md", "mark", "markdown" -> R.drawable.ic_file_markdown
            "slider", "google_slider" -> R.drawable.ic_file_slider
            "gen_doc_convert" -> docConvertIconRes(this)
            "gen_poster", "bmp", "gif", "jpg", "png", "apng", "jpeg", "webp" -> R.drawable.ic_file_image
            "gen_doc", "doc" -> R.drawable.ic_file_doc
            "gen_ppt", "ppt" -> R.drawable.ic_file_ppt
            "js", "ts", "css", "jsx", "mmd", "tsx", "json", "mermaid" -> R.drawable.ic_file_code
            "py" -> R.drawable.ic_file_python
            "amr", "asr", "awb", "m4a", "ogg", "raw", "wav", "flac", "opus", "webm", "gen_podcast" ->
                R.drawable.ic_file_audio
            "cpp" -> R.drawable.ic_file_cpp
            "csv" -> R.drawable.ic_file_csv
            "mp3" -> R.drawable.ic_file_mp3
            "mp4", "mov" -> R.drawable.ic_file_video
            "pdf" -> R.drawable.ic_file_pdf
            "php" -> R.drawable.ic_file_php
            "rar" -> R.drawable.ic_file_rar
            "svg" -> R.drawable.ic_file_svg
            "txt" -> R.drawable.ic_file_txt
            "xls", "gen_excel" -> R.drawable.ic_file_xls
            "zip" -> R.drawable.ic_file_zip
            "docx" -> R.drawable.ic_file_docx
            "html" -> R.drawable.ic_file_html
            "java" -> R.drawable.ic_file_java
            "pptx" -> R.drawable.ic_file_pptx
            "xlsx" -> R.drawable.ic_file_xlsx
            "professional" -> R.drawable.ic_file_professional
            "recording" -> R.drawable.ic_duration
            "website" -> R.drawable.ic_file_website
            else -> R.drawable.ic_file_default
        }
    }

    /**
     * Picks the secondary text: a nonblank displaySubtitle first, then a positive duration, then a
     * positive size, otherwise "". Durations use formatMinutesSeconds for voice notes and
     * formatDurationShort for everything else. A zero or negative duration or size is skipped.
     */
    private fun sizeLabel(attachment: AltavikInputAttachment): String {
        attachment.displaySubtitle?.takeIf { it.isNotBlank() }?.let { return it }
        attachment.durationMs?.takeIf { it > 0L }?.let { duration ->
            return if (attachment.isVoiceNote()) {
                formatMinutesSeconds(duration)
            } else {
                formatDurationShort(duration)
            }
        }
        attachment.sizeBytes?.takeIf { it > 0L }?.let { return formatFileSize(it) }
        return ""
    }

    /**
     * Checks the same three sources as sizeLabel, so it is true exactly when sizeLabel would
     * return text, except that a "professional" item always returns false.
     */
    private fun hasSizeInfo(attachment: AltavikInputAttachment): Boolean {
        if (attachment.resolvedFileType() == "professional") return false
        return !attachment.displaySubtitle.isNullOrBlank() ||
            (attachment.durationMs ?: 0L) > 0L ||
            (attachment.sizeBytes ?: 0L) > 0L
    }

    /**
     * The when has no else and is exhaustive over AttachmentStatus, so adding a status value will
     * not compile until a branch is added here. READY shows the size label, which can be empty.
     */
    private fun statusText(attachment: AltavikInputAttachment): String {
        return when (attachment.status) {
            AttachmentStatus.UPLOADING -> context.getString(R.string.input_attachment_uploading)
            AttachmentStatus.DOWNLOADING -> context.getString(R.string.input_attachment_downloading)
            AttachmentStatus.ANALYSING -> context.getString(R.string.input_attachment_analysing)
            AttachmentStatus.UPLOAD_FAILED -> context.getString(R.string.input_attachment_upload_failed)
            AttachmentStatus.DOWNLOAD_FAILED -> context.getString(R.string.input_attachment_download_failed)
            AttachmentStatus.ANALYSE_FAILED -> context.getString(R.string.input_attachment_analyse_failed)
            AttachmentStatus.READY -> sizeLabel(attachment)
        }
    }

    /**
     * Builds the rounded frame for template previews; clipToOutline with the outline provider
     * clips the preview to input_template_radius.
     */
    private fun buildImageFrame(): FrameLayout {
        val radius = context.resources.getDimension(R.dimen.input_template_radius)
        return FrameLayout(context).apply {
            setBackgroundResource(R.drawable.bg_bot_template_item_bg)
            clipToOutline = true
            outlineProvider = RoundRectOutlineProvider(radius)
        }
    }

    /**
     * Builds a template card: a centred rounded preview frame, a border view over it, a replace
     * button at bottom-start and a delete button at top-end. They are added in that order, so the
     * buttons stay on top. Document templates use a wider width resource, and the height is
     * itemSize.
     */
    fun buildTemplateCard(
        attachment: TemplateAttachment,
        itemSize: Int,
    ): FrameLayout {
        val cardWidth = context.resources.getDimensionPixelSize(
            if (attachment.isDocumentTemplate()) {
                R.dimen.input_template_doc_width
            } else {
                R.dimen.input_template_width
            }
        )
        return FrameLayout(context).apply {
            setOnClickListener { callbacks.onTemplateAttachmentClick(attachment) }
            addView(buildImageFrame().apply {
                addView(MatrixImageView(context).apply {
                    adjustViewBounds = true
                    setBackgroundResource(R.drawable.bg_bot_template_item_bg)
                    // templateFirstImage is preferred over url. When both are null or blank, no
                    // load starts and the background drawable shows instead.
                    val imageUrl = attachment.templateFirstImage ?: attachment.url
                    if (!imageUrl.isNullOrBlank()) {
                        loadImage(
                            url = imageUrl,
                            placeHolder = R.drawable.bg_bot_template_item_bg,
                            error = R.drawable.bg_bot_template_item_bg,
                            fallback = R.drawable.bg_bot_template_item_bg,
                        )
                    }
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                })
                layoutParams = FrameLayout.LayoutParams(
                    cardWidth,
                    itemSize,
                    Gravity.CENTER,
                )
            })
            addView(View(context).apply {
                setBackgroundResource(R.drawable.bg_bot_template_card_border)
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                )
            })
            addView(ImageButton(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.input_template_replace_width),
                    resources.getDimensionPixelSize(R.dimen.input_template_replace_height),
                    Gravity.BOTTOM or Gravity.START,
                ).apply {
                    val margin = resources.getDimensionPixelSize(R.dimen.input_template_replace_margin)
                    setMargins(margin, 0, 0, margin)
                }
                setBackgroundResource(R.drawable.bg_bot_template_btn_change)
                contentDescription = null
                val iconSize = resources.getDimensionPixelSize(R.dimen.input_template_replace_icon_size)
                // Half the leftover space on each side centres the icon in the button: a 32 px
                // wide button with a 16 px icon gets 8 px of padding left and right.
                val horizontalPadding =
                    (resources.getDimensionPixelSize(R.dimen.input_template_replace_width) - iconSize) / 2
                val verticalPadding =
                    (resources.getDimensionPixelSize(R.dimen.input_template_replace_height) - iconSize) / 2
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                scaleType = ImageView.ScaleType.CENTER
                setImageResource(R.drawable.ic_doc_chg)
                imageTintList = ContextCompat.getColorStateList(context, R.color.white)
                setOnClickListener { callbacks.onTemplateAttachmentReplaceClick(attachment) }
            })
            addView(ImageButton(context).apply {
                val deleteSize = resources.getDimensionPixelSize(R.dimen.input_template_delete_size)
                layoutParams = FrameLayout.LayoutParams(
                    deleteSize,
                    deleteSize,
                    Gravity.TOP or Gravity.END,
                )
                background = null
                contentDescription = null
                val deleteIconSize = resources.getDimensionPixelSize(R.dimen.input_template_delete_icon_size)
                // Applies the same centring to the delete icon within its square button.
                val padding = (deleteSize - deleteIconSize) / 2
                setPadding(padding, padding, padding, padding)
                setImageResource(R.drawable.ic_input_attachment_close)
                setOnClickListener { callbacks.onTemplateAttachmentClearClick(attachment) }
            })
            layoutParams = LinearLayout.LayoutParams(cardWidth, itemSize).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.input_template_margin)
            }
        }
    }

    /**
     * Builds a file icon with a fixed end margin, used beside progress bars and failure labels.
     * buildIconLabelRow, by contrast, drops the margin when no label follows.
     */
    private fun buildIconView(attachment: AltavikInputAttachment): ImageView {
        return ImageView(context).apply {
            setImageResource(attachment.fileIconRes())
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.input_attachment_status_icon_size),
                resources.getDimensionPixelSize(R.dimen.input_attachment_status_icon_size),
            ).apply {
                marginEnd = resources.getDimensionPixelSize(R.dimen.space_6)
            }
        }
    }

    /**
     * Builds a clock icon followed by one line of secondary text. The text has width 0 and weight
     * 1, so it fills the rest of the row and ellipsises.
     */
    private fun buildSubtitleRow(text: String): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_duration)
                layoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.input_attachment_duration_icon_size),
                    resources.getDimensionPixelSize(R.dimen.input_attachment_duration_icon_size),
                ).apply {
                    marginEnd = resources.getDimensionPixelSize(R.dimen.input_attachment_subtitle_icon_margin)
                }
            })
            addView(TextView(context).apply {
                this.text = text
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, R.color.color_text_secondary))
                setTextSize(
                    resources.getDimension(R.dimen.input_attachment_status_text_size) /
                        resources.displayMetrics.scaledDensity
                )
                includeFontPadding = false
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f,
                )
            })
        }
    }

    /**
     * Builds the icon followed by the size label. When hasSizeInfo is false, the label is not
     * added and the icon's margin is 0, so nothing trails the icon.
     */
    private fun buildIconLabelRow(attachment: AltavikInputAttachment): LinearLayout {
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(ImageView(context).apply {
                setImageResource(attachment.fileIconRes())
                layoutParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.input_attachment_status_icon_size),
                    resources.getDimensionPixelSize(R.dimen.input_attachment_status_icon_size),
                ).apply {
                    marginEnd = if (hasSizeInfo(attachment)) {
                        resources.getDimensionPixelSize(R.dimen.space_6)
                    } else {
                        0
                    }
                }
            })
            if (hasSizeInfo(attachment)) {
                addView(buildSizeLabelView(attachment))
            }
        }
    }

    private fun buildSizeLabelView(attachment: AltavikInputAttachment): TextView {
        return TextView(context).apply {
            text = sizeLabel(attachment)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, R.color.color_text_secondary))
            setTextSize(
                resources.getDimension(R.dimen.input_attachment_status_text_size) /
                    resources.displayMetrics.scaledDensity
            )
            includeFontPadding = false
        }
    }

    /**
     * The status text uses the error colour for any failure status and the tertiary colour
     * otherwise.
     */
    private fun buildStatusLabel(attachment: AltavikInputAttachment): TextView {
        return TextView(context).apply {
            text = statusText(attachment)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (attachment.status.isFailedStatus()) {
                        R.color.color_status_error
                    } else {
                        R.color.color_text_tertiary
                    }
                )
            )
            setTextSize(
                resources.getDimension(R.dimen.input_attachment_status_text_size) /
                    resources.displayMetrics.scaledDensity
            )
            includeFontPadding = false
        }
    }

    /**
     * Builds the second row of a file card from the status. Uploading or downloading gives the
     * icon, a tagged horizontal ProgressBar and a status label. Analysing with the flag gives a
     * tagged ShimmerBarView and a label, with no icon. Failures that count under isFailedCard give
     * the icon and a red label. Everything else, including READY and ANALYSING or ANALYSE_FAILED
     * without the flag, falls back to the icon and size row.
     */
    private fun buildStatusView(attachment: AltavikInputAttachment, showAnalysisOnFileCard: Boolean): View {
        callbacks.onAttachmentRenderDiagnostic(
            "event=input_renderer_status_view " +
                "status=${attachment.status} " +
                "progress=${attachment.progress} " +
                "normalized=${attachment.normalizedProgress()} " +
                "showAnalysis=$showAnalysisOnFileCard " +
                "isImage=${attachment.isImageAttachment} " +
                "failure=${attachment.isFailedCard(showAnalysisOnFileCard)}"
        )
        return when (attachment.status) {
            AttachmentStatus.UPLOADING, AttachmentStatus.DOWNLOADING -> LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                addView(buildIconView(attachment))
                addView(ProgressBar(
                    context,
                    null,
                    android.R.attr.progressBarStyleHorizontal,
                ).apply {
                    tag = "altavik_input_attachment_progress_view"
                    progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_input_file)
                    max = 100
                    // The initial value uses the same clamped percent as updateProgress, so
                    // progress 0.37 and 37 both start the bar at 37.
                    progress = (attachment.normalizedProgress() * 100).toInt().coerceIn(0, 100)
                    // This checks the raw progress rather than progressFor; for uploading and
                    // downloading the two give the same result.
                    isIndeterminate = attachment.progress == null
                    layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.input_attachment_progress_width),
                        resources.getDimensionPixelSize(R.dimen.input_attachment_progress_height),
                    ).apply {
                        marginEnd = resources.getDimensionPixelSize(R.dimen.input_attachment_progress_margin)
                    }
                })
                addView(buildStatusLabel(attachment))
            }
            AttachmentStatus.ANALYSING -> {
                if (showAnalysisOnFileCard) {
                    LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        addView(ShimmerBarView(context).apply {
                            tag = "altavik_input_attachment_progress_view"
                            // The flag is stored so updateProgress reads it back the same way as
                            // on the image spinner; the shimmer itself ignores progress.
                            setTag(R.id.tag_input_attachment_show_analysis, showAnalysisOnFileCard)
                            layoutParams = LinearLayout.LayoutParams(
                                resources.scaleForScreen(100),
                                resources.scaleForScreen(4),
                            ).apply {
                                marginEnd = resources.scaleForScreen(12)
                            }
                        })
                        addView(buildStatusLabel(attachment))
                    }
                } else {
                    buildIconLabelRow(attachment)
                }
            }
            AttachmentStatus.UPLOAD_FAILED,
            AttachmentStatus.DOWNLOAD_FAILED,
            AttachmentStatus.ANALYSE_FAILED,
            -> if (attachment.isFailedCard(showAnalysisOnFileCard)) {
                LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    addView(buildIconView(attachment))
                    addView(buildStatusLabel(attachment))
                }
            } else {
                buildIconLabelRow(attachment)
            }
            AttachmentStatus.READY -> buildIconLabelRow(attachment)
        }
    }

    /**
     * Builds a clickable frame, input_attachment_remove_size square, placed at the parent's
     * top-end with the given margins. It holds the close icon at its own top-end, so the icon's
     * corner lines up with the margins while the frame sets the tap area.
     */
    private fun buildRemoveButton(topMargin: Int, endMargin: Int, onClick: () -> Unit): FrameLayout {
        return FrameLayout(context).apply {
            val removeSize = resources.getDimensionPixelSize(R.dimen.input_attachment_remove_size)
            layoutParams = FrameLayout.LayoutParams(
                removeSize,
                removeSize,
                Gravity.TOP or Gravity.END,
            ).apply {
                this.topMargin = topMargin
                marginEnd = endMargin
            }
            contentDescription = null
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_input_attachment_close)
                layoutParams = FrameLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.input_attachment_remove_icon_size),
                    resources.getDimensionPixelSize(R.dimen.input_attachment_remove_icon_size),
                    Gravity.TOP or Gravity.END,
                )
            })
            setOnClickListener { onClick() }
        }
    }

    /**
     * Draws a ring spinner in the largest square that fits at the view's top-left. A null progress
     * draws a spinning quarter arc that keeps requesting frames. A value draws a clockwise arc
     * starting at twelve o'clock.
     */
    private class CircularProgressView(context: Context) : View(context) {
        private val strokeWidth = resources.getDimension(R.dimen.stroke_width)
        private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@CircularProgressView.strokeWidth
            color = ContextCompat.getColor(context, R.color.color_border_subtle_aa)
        }
        private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@CircularProgressView.strokeWidth
            color = ContextCompat.getColor(context, R.color.white)
        }
        private val bounds = RectF()
        private var progress: Float? = null
        /**
         * The angle of the spinning arc is kept between frames, so each draw continues where the
         * last one stopped.
         */
        private var startAngle = -90f

        /**
         * Accepts a 0–1 fraction or a 0–100 percentage and clamps the result to 0–1: 0.5 stays
         * 0.5, 45 becomes 0.45 and -0.2 becomes 0. Null switches to indeterminate mode, whose
         * redraw is scheduled for the next animation frame.
         */
        fun bindProgress(value: Float?) {
            progress = value?.let {
                (if (it > 1f) it / 100f else it).coerceIn(0f, 1f)
            }
            if (progress == null) {
                postInvalidateOnAnimation()
            } else {
                invalidate()
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The ring uses the shorter side and is inset by half the stroke so the stroke is not
            // clipped: at 40 px with a 4 px stroke, the oval spans 2 to 38.
            val size = min(width, height).toFloat()
            val offset = strokeWidth / 2f
            bounds.set(offset, offset, size - offset, size - offset)
            canvas.drawOval(bounds, trackPaint)
            val value = progress
            if (value == null) {
                // Indeterminate: spin a quarter arc.
                canvas.drawArc(bounds, startAngle, 90f, false, progressPaint)
                // Each frame advances the arc by 12 degrees, so a full turn takes 30 frames; the
                // modulo keeps the angle below 360.
                startAngle = (startAngle + 12f) % 360f
                postInvalidateOnAnimation()
            } else {
                // The sweep is the fraction of a full turn, starting at the top: 0.25 draws 90
                // degrees and ends at three o'clock.
                canvas.drawArc(bounds, -90f, value * 360f, false, progressPaint)
            }
        }
    }

    /**
     * Draws an indeterminate bar driven by time, not by progress: two segments sweep left to right
     * across a track in each 1800 ms cycle. The phase is measured from the view's creation, and
     * each draw schedules the next, so the bar animates for as long as it is drawn.
     */
    private class ShimmerBarView(context: Context) : View(context) {
        private val cornerRadius = resources.scaleForScreen(2).toFloat()
        private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.color_fill_base_tertiary)
        }
        private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.color_fill_state_hover_brand)
        }
        private val fullBounds = RectF()
        private val barBounds = RectF()
        private val startTime = SystemClock.uptimeMillis()
        private val inInterpolator = PathInterpolator(0.2f, 0f, 0.8f, 1f)
        private val outInterpolator = PathInterpolator(0.4f, 0f, 1f, 1f)
        private val trailInterpolator = PathInterpolator(0f, 0f, 0.65f, 1f)
        private val exitInterpolator = PathInterpolator(0.1f, 0f, 0.45f, 1f)

        /**
         * Only schedules a redraw; onDraw already keeps requesting frames on its own.
         */
        fun invalidateAnimation() {
            postInvalidateOnAnimation()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The track fills the whole view and is drawn under the segments on every frame.
            fullBounds.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(fullBounds, cornerRadius, cornerRadius, trackPaint)

            // Must match the total used in segmentProgress; both are 1800 ms.
            val cycleDuration = 1800L
            val elapsed = (SystemClock.uptimeMillis() - startTime) % cycleDuration
            val t = elapsed / cycleDuration.toFloat()

            canvas.save()
            // Clips to the track so the rounded segment ends cannot draw outside it.
            canvas.clipRect(fullBounds)
            // First segment: its leading edge runs from 0 to 750 ms and its trailing edge from 333
            // to 1083 ms. At 900 ms the leading edge is at full width and the trailing edge is at
            // the interpolated value of 0.756, so the bar covers the right part of the track.
            drawSegment(
                canvas,
                segmentProgress(t, 333f, 750f, outInterpolator),
                segmentProgress(t, 0f, 750f, inInterpolator),
            )
            // Second segment: the leading edge runs from 1000 to 1567 ms and the trailing edge
            // from 1267 to 1800 ms. Before 1000 ms both are 0, and drawSegment draws nothing.
            drawSegment(
                canvas,
                segmentProgress(t, 1267f, 533f, exitInterpolator),
                segmentProgress(t, 1000f, 567f, trailInterpolator),
            )
            canvas.restore()
            postInvalidateOnAnimation()
        }

        /**
         * start and end are fractions of the width; an empty or inverted span is skipped.
         */
        private fun drawSegment(canvas: Canvas, start: Float, end: Float) {
            if (end <= start) return
            barBounds.set(width * start, 0f, width * end, height.toFloat())
            canvas.drawRoundRect(barBounds, cornerRadius, cornerRadius, barPaint)
        }

        /**
         * Maps the cycle position t (0–1) to this edge's position: 0 before its window, 1 after
         * it, and the interpolated fraction inside it. For a 333 ms start and 750 ms duration, the
         * window is 0.185 to 0.602 of the cycle, so t = 0.5 gives (0.5 - 0.185) / 0.417 ≈ 0.756
         * before interpolation.
         */
        private fun segmentProgress(
            t: Float,
            startMillis: Float,
            durationMillis: Float,
            interpolator: PathInterpolator,
        ): Float {
            val total = 1800f
            val start = startMillis / total
            val end = (startMillis + durationMillis) / total
            if (t <= start) return 0f
            if (t >= end) return 1f
            return interpolator.getInterpolation((t - start) / (end - start))
        }
    }

    /**
     * Produces a rounded outline covering the view's current bounds with the given corner radius.
     * The size is read from the view each time the outline is requested.
     */
    private class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /**
     * Produces the same rounded outline, here used by the image attachment card.
     */
    private class RoundRectOutlineFrameProvider(private val radius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /**
     * These substrings are matched against the lowercased template category by
     * templateTypeFromCategory.
     */
    private companion object {
        private val docTypes = setOf("doc", "document")
        private val presentationTypes = setOf("ppt", "slide")
    }
}
