/*
 * Shows the selected tool node of a project detail screen in a full-screen, transparent dialog.
 * Previous, next and latest buttons and a seek bar send navigation requests to the hosting
 * activity. While the view is started, one collector reads the host's state flow and another reads
 * its effect flow. Each state either dismisses the dialog or updates the header and controls, then
 * skips, patches or rebuilds the content area from the ToolDetail subtype. The content area can
 * hold search sources, a web page, a PDF, an image, a tabbed diff, command output or text. Fields
 * such as currentNodeKey, currentContent, titleView, bodyView, webContainer, pdfPreview and
 * collectJob track the tree in that area, and resetContent must run before a new tree is added and
 * when the view is destroyed.
 */
package com.altavik.feature.project_detail.common.tooldetail

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.LeadingMarginSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.altavik.core.web.SkyWebContainer
import com.altavik.core.web.WebContent
import com.altavik.core.web.RendererState
import com.altavik.feature.project_detail.common.tooldetail.DiffEngine.DiffKind
import com.altavik.shared.preview.PdfInlinePreviewView
import com.therouter.TheRouter
import app.ui.binding8.VideoPlayerBinding
import app.imageload.loadImage
import app.projectdetail.tooldetail.ProjectDetailHost
import app.projectdetail.tooldetail.ProjectDetailToolDetailUiState
import app.projectdetail.tooldetail.ToolDetailEffect
import chat.tool.ChatV2ToolDetailSearchSource
import chat.tool.ToolDetail
import chat.tool.UrlType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.common.ids.ResourceIds
import app.markdown.CodeHighlighter
import theme.ColorRes
import app.ui.view.showTextToast
import app.ui.view.showToast
import app.res.ArtifactStrings
import com.fenvetra.tiangong.R.drawable as DrawableIds
import com.fenvetra.tiangong.R.dimen as LayoutIds

/**
 * Full-screen dialog that shows the detail of the selected tool node. All state and navigation
 * come from the hosting activity, which must implement ProjectDetailHost; the dialog
 * only renders state and forwards user actions.
 */
class ProjectDetailToolDetailBottomSheetFragment : DialogFragment() {

    companion object {
        /**
         * Uses the fragment tag as a guard, so calling show while a dialog with that tag is
         * already in the manager does nothing.
         */
        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag("ProjectDetailToolDetailBottomSheet") != null) return
            ProjectDetailToolDetailBottomSheetFragment()
                .show(fragmentManager, "ProjectDetailToolDetailBottomSheet")
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Methods that touch views read it first
     * and return early when it is null, because collectors and callbacks can still fire around
     * view teardown.
     */
    private var binding: VideoPlayerBinding? = null
    /**
     * Job that mirrors web loading progress onto the progress bar of the current web content.
     * resetContent cancels it, so a replaced web view stops driving a bar that has been removed.
     */
    private var collectJob: Job? = null
    /**
     * Web container of the current content, kept so resetContent can release it and detach its
     * lifecycle binding when the content changes or the view is destroyed.
     */
    private var webContainer: SkyWebContainer? = null

    /**
     * PDF preview of the current content. The load callback in buildPdfView compares against this
     * field by identity, so a callback for a preview that has since been reset finds a different
     * value and does nothing.
     */
    private var pdfPreview: PdfInlinePreviewView? = null

    /**
     * Key and content of the tree now in surfaceFrame. showContent compares them with the incoming
     * state to decide whether to skip, patch or rebuild, and resetContent clears both.
     */
    private var currentNodeKey: String = ""
    private var currentContent: ToolDetail? = null
    /**
     * Title and body views of the last tree built by buildTitledContent, kept so updateTexts can
     * change their text in place. resetContent clears them.
     */
    private var titleView: TextView? = null
    private var bodyView: TextView? = null
    /**
     * True while bindState sets the seek bar from state, so the change listener never sends that
     * programmatic change back to the host as a seek.
     */
    private var updatingSeek = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because onCreateDialog reads theme, so the translucent no-title
        // theme must already be in place when the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext(), theme).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Outside touches do not close the dialog. The close button and the back key do, and
            // both end in onDismiss.
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the DialogFragment adds the returned root to the dialog
        // itself.
        binding = VideoPlayerBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // resetContent runs while binding is still set, because it removes the content views
        // through binding; clearing binding first would leave the web and PDF views attached.
        resetContent()
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, once the dialog window exists. It makes the window full-screen,
        // removes the dim and lets it draw behind transparent system bars. setupInsets then moves
        // the controls above the navigation bar.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above this stops the window from fitting system windows, so
                // content draws under the bars and the insets listener handles the offset.
                setDecorFitsSystemWindows(false)
            }
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The cutout mode is changed on the attributes object and then assigned back,
                // which applies it so content also extends into display cutouts on API 28 and
                // above.
                val params = attributes
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // Close button. Dismissing goes through onDismiss, which also tells the host to close.
        binding.playButton.setOnClickListener { dismiss() }
        binding.titleText.setText(ResourceIds.tool_detail_title)
        setupInsets(binding)
        bindControls(binding)
        // Collectors start last, so the first state reaches views that already have their
        // listeners and inset handling set up.
        launchCollectors()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host is told to close only if its state still says visible. When applyState
        // dismisses because the state became invisible, this check keeps closeToolDetail from
        // being called a second time.
        val host = detailHost()
        if (host.toolDetailState().value.visible) {
            host.closeToolDetail()
        }
        super.onDismiss(dialog)
    }

    private fun launchCollectors() {
        // Both flows are collected in sibling coroutines only while the view is at least STARTED.
        // They are cancelled on stop and collected again on the next start. The view lifecycle
        // scope ends them when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    detailHost().toolDetailState().collect { applyState(it) }
                }
                launch {
                    detailHost().toolDetailEffects().collect { handleViewEvent(it) }
                }
            }
        }
    }

    private fun handleViewEvent(event: ToolDetailEffect) {
        // Only NewerUpdates effects are acted on; any other effect type falls through with no
        // action.
        val toast = event as? ToolDetailEffect.NewerUpdates
        if (toast != null) {
            val currentBinding = binding ?: return
            val toastAnchor = currentBinding.root
            // The toast is raised by the height of the bottom controls, so it appears above the
            // seek bar rather than over it.
            val bottomOffset = computeSheetHeight(currentBinding)
            // The count from the effect is formatted into the message string.
            val message: String? = getString(ResourceIds.tool_detail_toast_message, toast.count)
            if (message == null) {
                toastAnchor.showToast(
                    messageRes = ResourceIds.tool_detail_toast_message,
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    yOffset = bottomOffset
                )
            } else {
                toastAnchor.showTextToast(
                    text = message,
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                    yOffset = bottomOffset
                )
            }
        }
    }

    private fun setupInsets(binding: VideoPlayerBinding) {
        val root = binding.root
        val container = binding.playerContainer
        // The margin from the layout is captured once, so each insets pass sets base plus inset
        // instead of adding the inset onto an already enlarged margin. With a base of 16px and a
        // 48px navigation bar, every pass gives 64px.
        val baseMargin = (container.layoutParams as? ConstraintLayout.LayoutParams)?.bottomMargin ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            applyInsets(container, baseMargin, view, insets)
        }
        // Requests an insets pass now, so the margin is applied even if the window already
        // dispatched insets before the listener was set.
        ViewCompat.requestApplyInsets(root)
    }

    private fun applyInsets(
        container: ConstraintLayout,
        baseMargin: Int,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the bottom system-bar inset is used. The insets are returned unchanged, so child
        // views still receive them.
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        val lp = container.layoutParams as ConstraintLayout.LayoutParams
        lp.bottomMargin = baseMargin + bottomInset
        container.layoutParams = lp
        return insets
    }

    private fun bindControls(binding: VideoPlayerBinding) {
        // The fullscreen, more and time-row views act as previous node, next node and jump to
        // latest. Each click only asks the host, and the resulting state change redraws the
        // dialog.
        binding.fullscreenButton.setOnClickListener { detailHost().showPreviousToolNode() }
        binding.moreButton.setOnClickListener { detailHost().showNextToolNode() }
        binding.timeRow.setOnClickListener { detailHost().jumpToLatestToolNode() }
        binding.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Programmatic changes are ignored by both checks. A user drag maps progress 0 to
                // 100 onto a ratio, so progress 25 sends 0.25f.
                if (!fromUser || updatingSeek) return
                val ratio = progress / 100f
                detailHost().seekToolDetail(ratio)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
        })
    }

    private fun applyState(state: ProjectDetailToolDetailUiState) {
        // States that arrive after the view is destroyed are dropped.
        val binding = binding ?: return
        // An invisible state closes the dialog and skips all rendering.
        if (!state.visible) {
            dismiss()
            return
        }
        val content = state.content
        // Header title falls back to the default tool title when the selected header's title is
        // missing or blank.
        binding.durationText.text = state.selected?.header?.title?.takeIf { it.isNotBlank() }
            ?: getString(ResourceIds.tool_detail_title)
        binding.currentTimeText.text = state.selected?.header?.subtitle.orEmpty()
        val subtitle = state.selected?.header?.subtitle
        // The subtitle row is removed from layout when the subtitle is null or blank, so it takes
        // no space.
        binding.currentTimeText.isGone = subtitle.isNullOrBlank()
        val fallbackIcon = state.selected?.header?.iconRes ?: DrawableIds.ic_tool_default
        // With no icon URL the fallback drawable is set directly. Otherwise the image loader gets
        // the same drawable as placeholder, error and fallback image.
        if (state.selected?.header?.iconUrl.isNullOrBlank()) {
            binding.thumbnail.setImageResource(fallbackIcon)
        } else {
            binding.thumbnail.loadImage(
                url = state.selected?.header?.iconUrl,
                placeHolder = fallbackIcon,
                error = fallbackIcon,
                fallback = fallbackIcon
            )
        }
        bindState(binding, state)
        // A missing selection uses an empty key, and showContent then compares that key with the
        // tracked one like any other key.
        showContent(state.selected?.nodeKey.orEmpty(), content)
    }

    private fun bindState(binding: VideoPlayerBinding, state: ProjectDetailToolDetailUiState) {
        // Previous is enabled by hasSelectedIndex and next by isSelectedIndexValid.
        styleButton(binding.fullscreenButton, state.hasSelectedIndex)
        styleButton(binding.moreButton, state.isSelectedIndexValid)
        // The flag brackets the max and progress writes so the listener's guard sees it set while
        // these values change.
        updatingSeek = true
        binding.progressBar.max = 100
        // selectedIndex + 1 counts the first node as one step. Index 0 of 4 nodes passes 1 and 4.
        binding.progressBar.progress = ToolDetailProgress.percent(state.selectedIndex + 1, state.nodeCount)
        updatingSeek = false
        // isInvisible hides the status pill but keeps its space, so the layout does not shift when
        // the pill toggles.
        binding.timeRow.isInvisible = !state.showStatusPill
        // The divider shows only when the pill is shown and there are no newer updates. The label
        // reads paused when newer updates exist and live otherwise.
        binding.divider.isVisible = state.showStatusPill && !state.hasNewerUpdates
        binding.speedText.text = if (state.hasNewerUpdates) {
            getString(ResourceIds.tool_detail_paused_label)
        } else {
            getString(ResourceIds.tool_detail_live_label)
        }
    }

    private fun styleButton(button: ImageButton, enabled: Boolean) {
        // Enabled and disabled differ only by tint. The alpha stays at full opacity in both cases.
        button.isEnabled = enabled
        button.alpha = 1f
        val tintRes = if (enabled) ColorRes.color_accent else ColorRes.text_disabled
        val tintColor = requireContext().getColor(tintRes)
        button.imageTintList = ColorStateList.valueOf(tintColor)
        // The background uses the same tint color at alpha 51 (255 × 0.2 truncated), a faint fill
        // matching the icon color.
        val bgColor = ColorUtils.setAlphaComponent(tintColor, (255 * 0.2f).toInt())
        button.backgroundTintList = ColorStateList.valueOf(bgColor)
    }

    private fun showContent(nodeKey: String, content: ToolDetail?) {
        val binding = binding ?: return
        // The frame must already have a child for either shortcut to apply; after resetContent it
        // is empty, so the next state always rebuilds.
        val hasChildren = binding.surfaceFrame.childCount > 0
        // Same node and equal content means the current tree is still right, so nothing is
        // rebuilt.
        if (hasChildren && currentNodeKey == nodeKey && currentContent == content) return
        // Same node with new text: update the existing views instead of rebuilding them.
        if (hasChildren && currentNodeKey == nodeKey && currentContent is ToolDetail.TextRender && content is ToolDetail.TextRender) {
            // Returns false when the stored title or body view is gone, and control then falls
            // through to a full rebuild.
            val updated = updateTexts(content)
            if (updated) {
                currentContent = content
                return
            }
        }
        // The old tree is cleared before the new one is built, releasing any web container, PDF
        // preview and progress job. The key and content are recorded afterwards because
        // resetContent clears them.
        resetContent()
        currentNodeKey = nodeKey
        currentContent = content
        // The when covers null and every ToolDetail subtype handled here. Null and Empty both show
        // the empty message, and Unsupported shows its own message.
        val view = when (content) {
            null -> buildMessageView(getString(ResourceIds.tool_detail_empty))
            is ToolDetail.SearchSource -> buildListView(content)
            is ToolDetail.Browser -> buildResourceView(content)
            is ToolDetail.PicBrowser -> buildImageView(content)
            is ToolDetail.SourceEditor -> buildDiffView(content)
            is ToolDetail.ShellExecute -> {
                // Shell output uses the command as its title, or a generic command title when the
                // command is blank, and shows the output in monospace.
                val title = content.command.ifBlank { getString(ArtifactStrings.artifact_command_title) }
                buildTitledContent(title, content.output, monospace = true)
            }
            is ToolDetail.TextRender -> {
                val title = content.title.ifBlank { getString(ResourceIds.tool_detail_text_title) }
                buildTitledContent(title, content.text, monospace = false)
            }
            is ToolDetail.Empty -> buildMessageView(getString(ResourceIds.tool_detail_empty))
            is ToolDetail.Unsupported -> buildMessageView(getString(ResourceIds.tool_detail_unsupported))
        }
        binding.surfaceFrame.addView(view)
    }

    private fun updateTexts(content: ToolDetail.TextRender): Boolean {
        val titleView = titleView ?: return false
        val bodyView = bodyView ?: return false
        // Applies the same fallbacks as buildTitledContent, so a patched tree shows exactly what a
        // rebuild would: a blank title gives the default text title and a blank body gives the
        // empty message.
        val title = content.title.ifBlank { getString(ResourceIds.tool_detail_text_title) }
        val body = content.text.ifBlank { getString(ResourceIds.tool_detail_empty) }
        titleView.text = title
        bodyView.text = body
        return true
    }

    private fun buildTitledContent(title: String, body: String, monospace: Boolean): View {
        // The body falls back to the empty message when blank. The views are stored in fields for
        // updateTexts, and that path is taken only when both old and new content are TextRender.
        val titleView = buildTitleView(title)
        val bodyView = buildTextView(body.ifBlank { getString(ResourceIds.tool_detail_empty) })
        if (monospace) {
            bodyView.typeface = Typeface.MONOSPACE
        }
        this.titleView = titleView
        this.bodyView = bodyView
        return buildScrollContainer {
            addView(titleView)
            addView(bodyView)
        }
    }

    private fun buildListView(content: ToolDetail.SearchSource): View {
        return buildLinearContainer {
            addView(buildTitleView(getString(ResourceIds.tool_detail_search_sources)))
            // An empty item list shows the empty message instead of a list.
            val body = if (content.items.isEmpty()) {
                buildTextView(getString(ResourceIds.tool_detail_empty))
            } else {
                ScrollView(context).apply {
                    val list = LinearLayout(context).apply {
                        orientation = LinearLayout.VERTICAL
                        // Only items of type ChatV2ToolDetailSearchSource are rendered. A
                        // non-empty list with none of that type gives an empty scroll area rather
                        // than the empty message.
                        content.items.filterIsInstance<ChatV2ToolDetailSearchSource>().forEach { item ->
                            addView(buildItemView(item))
                        }
                        setPadding(0, 0, 0, resources.getDimensionPixelSize(LayoutIds.tool_detail_list_padding_bottom))
                    }
                    addView(list)
                }
            }
            // Height 0 with weight 1 makes the body fill all space below the fixed-height title.
            addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    private fun buildItemView(item: ChatV2ToolDetailSearchSource): View {
        val padding = resources.getDimensionPixelSize(LayoutIds.tool_detail_item_padding)
        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            isClickable = !item.link.isNullOrBlank()
            // The listener checks the link again, so tapping an item without a link does nothing.
            // With a link, it routes to "/web" with the link and title.
            setOnClickListener {
                if (!item.link.isNullOrBlank()) {
                    TheRouter.build("/web")
                        .withString("url", item.link)
                        .withString("title", item.title)
                        .navigation(context)
                }
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val headerRow = LinearLayout(container.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val favicon = ImageView(headerRow.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(DrawableIds.bg_favicon)
            loadImage(
                url = item.faviconUrl,
                error = DrawableIds.ic_favicon_fallback
            )
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(LayoutIds.tool_detail_favicon_size),
                resources.getDimensionPixelSize(LayoutIds.tool_detail_favicon_size)
            )
        }
        val title = TextView(headerRow.context).apply {
            // Falls back to the link when the title is blank. The text is underlined in the accent
            // color and cut to one line.
            text = item.title.ifBlank { item.link }
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setTextColor(context.getColor(ColorRes.color_accent))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(LayoutIds.tool_detail_text_size))
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            ).apply {
                leftMargin = resources.getDimensionPixelSize(LayoutIds.tool_detail_item_spacing)
            }
        }
        headerRow.addView(favicon)
        headerRow.addView(title)
        container.addView(headerRow)
        // The snippet row is added only for a non-blank snippet and shows at most three lines with
        // an ellipsis.
        if (!item.snippet.isNullOrBlank()) {
            val snippet = TextView(container.context).apply {
                text = item.snippet
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                includeFontPadding = false
                setTextColor(context.getColor(ColorRes.text_secondary))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(LayoutIds.tool_detail_text_size))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = resources.getDimensionPixelSize(LayoutIds.tool_detail_item_spacing)
                }
            }
            container.addView(snippet)
        }
        return container
    }

    private fun buildResourceView(content: ToolDetail.Browser): View {
        val browser = content.browser
        return buildLinearContainer {
            addView(buildTitleView(getString(ResourceIds.tool_detail_browser)))
            // The body depends on the URL type. Browser URLs load in a web container and PDFs in
            // the inline preview. Document and Unknown show the fallback text, or the unsupported
            // or empty message respectively when it is blank.
            val body = when (browser.urlType) {
                UrlType.Browser -> buildWebView(browser.url)
                UrlType.Pdf -> buildPdfView(browser.url)
                UrlType.Document -> buildScrollText(
                    browser.fallbackText.ifBlank { getString(ResourceIds.tool_detail_unsupported) }
                )
                UrlType.Unknown -> buildScrollText(
                    browser.fallbackText.ifBlank { getString(ResourceIds.tool_detail_empty) }
                )
            }
            addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    private fun buildTitleView(text: String): TextView {
        // Fixed-height, centered, single-line header strip on the header background. Long text is
        // ellipsized at the end.
        return TextView(requireContext()).apply {
            this.text = text
            setBackgroundColor(context.getColor(ColorRes.bg_header))
            includeFontPadding = false
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(context.getColor(ColorRes.text_secondary))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(LayoutIds.tool_detail_text_size))
            setPadding(
                resources.getDimensionPixelSize(LayoutIds.tool_detail_text_padding_horizontal),
                0,
                resources.getDimensionPixelSize(LayoutIds.tool_detail_text_padding_horizontal),
                0
            )
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(LayoutIds.tool_detail_title_height)
            )
        }
    }

    private fun buildWebView(url: String): View {
        val container = FrameLayout(requireContext())
        // The web container is bound to the view lifecycle and stored in webContainer, so
        // resetContent can release it.
        val web = SkyWebContainer(container.context).apply {
            bindLifecycle(viewLifecycleOwner)
            loadContent(WebContent.Url(url))
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        webContainer = web
        // Horizontal progress bar with a 0 to 100 range, pinned to the top edge over the web
        // content.
        val progress = ProgressBar(container.context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(LayoutIds.tool_detail_progress_height),
                Gravity.TOP
            )
        }
        container.addView(web)
        container.addView(progress)
        // Progress and renderer state are combined and collected only while STARTED. The job is
        // kept in collectJob so resetContent can cancel it.
        collectJob = viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                combine(web.progress, web.state) { value, state -> value to state }
                    .collect { (value, state) ->
                        progress.progress = value
                        // The bar is visible only while loading and strictly between 0 and 100. A
                        // value of 0 or 100 hides it even if the state is still Loading.
                        progress.isVisible = state is RendererState.Loading && value in 1..99
                    }
            }
        }
        return container
    }

    private fun buildDiffView(content: ToolDetail.SourceEditor): View {
        return buildLinearContainer {
            // A single monospace text view inside a scroll view is shared by all three tabs.
            // Switching tabs only replaces its text.
            val textView = TextView(context).apply {
                includeFontPadding = false
                setTextColor(context.getColor(ColorRes.text_code))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(LayoutIds.tool_detail_diff_text_size))
                typeface = Typeface.MONOSPACE
                setLineSpacing(0f, 1.5f)
                setPadding(
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_diff_padding_horizontal),
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_diff_padding_vertical),
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_diff_padding_horizontal),
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_diff_padding_vertical)
                )
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            val scrollView = ScrollView(context).apply {
                addView(textView)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                )
            }
            // All three texts are built up front: the annotated diff, and the syntax-highlighted
            // old and new content in the diff's language.
            val tabs = listOf(
                DiffTab(label = getString(ResourceIds.tool_detail_tab_diff), text = buildDiffText(content)),
                DiffTab(
                    label = getString(ResourceIds.tool_detail_tab_before),
                    text = CodeHighlighter.highlight(content.diff.oldContent, content.diff.language)
                ),
                DiffTab(
                    label = getString(ResourceIds.tool_detail_tab_after),
                    text = CodeHighlighter.highlight(content.diff.newContent, content.diff.language)
                )
            )
            // The tab bar sits above the scroll view, which takes the remaining height through its
            // zero height and weight 1.
            addView(buildTabBar(tabs, textView))
            addView(scrollView)
        }
    }

    private fun buildTabBar(tabs: List<DiffTab>, target: TextView): View {
        // Centered row of fixed-width tabs inside a horizontal scroll view, so tabs that do not
        // fit can scroll without a visible scrollbar.
        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setBackgroundResource(DrawableIds.bg_tab_bar)
            val padding = resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_bar_padding)
            setPadding(padding, padding, padding, padding)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        val tabViews = mutableListOf<TextView>()
        tabs.forEachIndexed { index, tab ->
            val tabView = TextView(requireContext()).apply {
                text = tab.label
                includeFontPadding = false
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(LayoutIds.tool_detail_text_size))
                gravity = Gravity.CENTER
                setPadding(
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_padding_horizontal),
                    0,
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_padding_horizontal),
                    0
                )
                // The listener captures tabViews, which is still being filled at this point. By
                // the time a tab is clicked it holds every tab, so selectTab can restyle them all.
                setOnClickListener { onTabClick(index, tabViews, target, tabs, it) }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_height)
                ).apply {
                    width = resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_width)
                    if (index > 0) {
                        marginStart = resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_spacing)
                    }
                }
            }
            tabViews.add(tabView)
            container.addView(tabView)
        }
        // Starts on index 2, the third tab. With the list from buildDiffView that is the after
        // view. selectTab indexes tabs directly, so the list must have at least three entries.
        selectTab(tabViews, target, tabs, 2)
        val scroll = HorizontalScrollView(requireContext()).apply {
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            addView(container)
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        }
        // Full-width strip of fixed height on the header background, with the scrollable tab row
        // centered inside it.
        return FrameLayout(requireContext()).apply {
            setBackgroundColor(context.getColor(ColorRes.bg_header))
            addView(scroll)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(LayoutIds.tool_detail_tab_bar_height)
            )
        }
    }

    private fun onTabClick(
        index: Int,
        tabViews: List<TextView>,
        target: TextView,
        tabs: List<DiffTab>,
        view: View
    ) {
        // Clicks carry the tab's captured index into the same selection routine used for the
        // initial tab.
        selectTab(tabViews, target, tabs, index)
    }

    private fun selectTab(
        tabViews: List<TextView>,
        target: TextView,
        tabs: List<DiffTab>,
        index: Int
    ) {
        // Only the background marks the selection: the chosen tab gets the selected drawable, and
        // resource 0 clears the background of the others. Every tab gets the same text color.
        tabViews.forEachIndexed { position, tabView ->
            val selected = position == index
            tabView.setTextColor(tabView.context.getColor(ColorRes.text_primary))
            tabView.setBackgroundResource(if (selected) DrawableIds.bg_tab_selected else 0)
        }
        // ifEmpty, not ifBlank, is used here, so whitespace-only content is shown as is and only
        // truly empty text shows the empty message.
        val text = tabs[index].text.ifEmpty { getString(ResourceIds.tool_detail_empty) }
        target.text = text
    }

    private fun buildDiffText(content: ToolDetail.SourceEditor): CharSequence {
        val builder = SpannableStringBuilder()
        // Each diff line becomes one output line. Added and removed lines get "+ " or "- "
        // prefixes, and the span covers the prefix through the newline.
        val lines = DiffEngine.compute(content.diff.oldContent, content.diff.newContent)
        lines.forEach { line ->
            val start = builder.length
            when (line.kind) {
                DiffKind.Unchanged -> Unit
                DiffKind.Added -> builder.append("+ ")
                DiffKind.Removed -> builder.append("- ")
            }
            builder.append(line.text).append('\n')
            val end = builder.length
            when (line.kind) {
                // Unchanged lines get a leading margin instead of a prefix, so their text can line
                // up with prefixed lines. Removed "a" then added "b" gives "- a\n+ b\n" with
                // backgrounds over [0,4) and [4,8).
                DiffKind.Unchanged -> builder.setSpan(
                    LeadingMarginSpan.Standard(resources.getDimensionPixelSize(LayoutIds.tool_detail_diff_indent)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                DiffKind.Added -> builder.setSpan(
                    BackgroundColorSpan(requireContext().getColor(ColorRes.diff_added_bg)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                DiffKind.Removed -> builder.setSpan(
                    BackgroundColorSpan(requireContext().getColor(ColorRes.diff_removed_bg)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    /**
     * Runs the caller's builder first and then fills the parent in both directions, so the result
     * takes the whole content frame.
     */
    private fun buildLinearContainer(content: LinearLayout.() -> Unit): LinearLayout {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            content()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun buildScrollContainer(content: LinearLayout.() -> Unit): ScrollView {
        return ScrollView(requireContext()).apply {
            // fillViewport stretches short content to the full height, while longer content
            // scrolls inside the vertical list.
            isFillViewport = true
            val list = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                content()
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            addView(list)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun buildPdfView(url: String): View {
        return FrameLayout(requireContext()).apply {
            // The new preview is stored in pdfPreview immediately, so the identity check in the
            // load callback recognizes it as current.
            val preview = PdfInlinePreviewView(context).also { pdfPreview = it }
            preview.load(url, viewLifecycleOwner) {
                // The callback's work runs through the preview's message queue. When it runs, it
                // replaces the preview with the load-failed message, but only if this preview is
                // still the current one. After resetContent or a newer PDF, the field no longer
                // matches and nothing changes.
                preview.post {
                    if (pdfPreview === preview) {
                        preview.destroy()
                        pdfPreview = null
                        removeAllViews()
                        addView(
                            buildScrollText(getString(ArtifactStrings.artifact_pdf_load_failed)),
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                }
            }
            preview.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(preview)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun buildScrollText(text: String): View {
        // Scrollable text that fills the available area and stretches short text through
        // fillViewport.
        return ScrollView(requireContext()).apply {
            isFillViewport = true
            addView(buildTextView(text))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun buildLoadingView(): View {
        // Fixed-size placeholder box with a centered icon. addImageContent uses it only when the
        // image URL is blank.
        return FrameLayout(requireContext()).apply {
            setBackgroundResource(DrawableIds.bg_image_placeholder)
            val loader = ImageView(context).apply {
                setImageResource(DrawableIds.ic_image_placeholder)
                layoutParams = FrameLayout.LayoutParams(
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_placeholder_icon_size),
                    resources.getDimensionPixelSize(LayoutIds.tool_detail_placeholder_icon_size),
                    Gravity.CENTER
                )
            }
            addView(loader)
            layoutParams = FrameLayout.LayoutParams(
                resources.getDimensionPixelSize(LayoutIds.tool_detail_placeholder_size),
                resources.getDimensionPixelSize(LayoutIds.tool_detail_placeholder_size),
                Gravity.CENTER
            )
        }
    }

    private fun buildMessageView(text: String): View {
        // The message goes in a scroll container, so long messages scroll and short ones still
        // fill the area.
        return buildScrollContainer {
            addTextContent(text)
        }
    }

    /**
     * Standard body text with 1.2 line spacing and padding on all sides. Callers may change the
     * typeface afterwards, as the shell output does.
     */
    private fun buildTextView(text: String): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            includeFontPadding = false
            setTextColor(context.getColor(ColorRes.text_primary))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(LayoutIds.tool_detail_text_size))
            setLineSpacing(0f, 1.2f)
            setPadding(
                resources.getDimensionPixelSize(LayoutIds.tool_detail_text_padding_horizontal),
                resources.getDimensionPixelSize(LayoutIds.tool_detail_text_padding_vertical),
                resources.getDimensionPixelSize(LayoutIds.tool_detail_text_padding_horizontal),
                resources.getDimensionPixelSize(LayoutIds.tool_detail_text_padding_vertical)
            )
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun buildImageView(content: ToolDetail.PicBrowser): View {
        return buildLinearContainer {
            addImageContent(content)
        }
    }

    private fun LinearLayout.addTextContent(text: String) {
        addView(buildTextView(text))
    }

    private fun LinearLayout.addImageContent(content: ToolDetail.PicBrowser) {
        // The header strip shows the image URL itself, cut to one line.
        addView(buildTitleView(content.imageUrl))
        val imageContainer = FrameLayout(context).apply {
            val imageView = ImageView(context).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                // The same placeholder drawable is used while loading, on error and when the URL
                // is missing.
                loadImage(
                    url = content.imageUrl,
                    placeHolder = DrawableIds.ic_image_placeholder,
                    error = DrawableIds.ic_image_placeholder,
                    fallback = DrawableIds.ic_image_placeholder
                )
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            addView(imageView)
            // The placeholder box is added after the image view, so it draws on top of it when
            // there is no URL.
            if (content.imageUrl.isNullOrBlank()) {
                addView(buildLoadingView())
            }
        }
        addView(
            imageContainer,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        )
    }

    private fun computeSheetHeight(binding: VideoPlayerBinding): Int {
        val rootHeight = binding.root.height
        val barTop = binding.progressBar.top
        val gap = resources.getDimensionPixelSize(LayoutIds.toast_bottom_gap)
        // When laid out, the offset runs from the seek bar's top to the root's bottom, plus a gap.
        // A root of 2000, a bar top of 1700 and a gap of 24 give 324.
        if (rootHeight > 0 && barTop in 1..<rootHeight) {
            return rootHeight - barTop + gap
        }
        // Before layout, with height 0 or the bar top outside 1 to height−1, the offset is
        // estimated by summing the control dimensions.
        val fallback = resources.getDimensionPixelSize(LayoutIds.tool_detail_seek_bar_height) +
            resources.getDimensionPixelSize(LayoutIds.tool_detail_controls_margin) +
            resources.getDimensionPixelSize(LayoutIds.tool_detail_control_button_size) +
            resources.getDimensionPixelSize(LayoutIds.tool_detail_controls_padding) +
            resources.getDimensionPixelSize(LayoutIds.tool_detail_sheet_bottom_margin)
        return fallback + gap
    }

    private fun resetContent() {
        // Clearing the key and content makes the next showContent rebuild instead of skipping or
        // patching.
        currentNodeKey = ""
        currentContent = null
        titleView = null
        bodyView = null
        // The progress job is cancelled before the web container is released, so no further
        // progress reaches the bar being removed.
        collectJob?.cancel()
        collectJob = null
        webContainer?.release()
        webContainer?.detachLifecycle()
        webContainer = null
        // Destroying the preview and clearing the field also turns any pending PDF callback into a
        // no-op through its identity check.
        pdfPreview?.destroy()
        pdfPreview = null
        // Empties the content frame last, after each tracked resource has been released.
        binding?.surfaceFrame?.removeAllViews()
    }

    private fun detailHost(): ProjectDetailHost {
        // Throws ClassCastException if the activity does not implement
        // ProjectDetailHost, so this dialog can only be shown from such an activity.
        return requireActivity() as ProjectDetailHost
    }

    /**
     * A tab's label and its prepared text. The text is a CharSequence so diff and highlight spans
     * are kept when it is shown.
     */
    private data class DiffTab(
        val label: String,
        val text: CharSequence
    )
}
