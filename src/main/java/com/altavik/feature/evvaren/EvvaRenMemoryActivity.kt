/*
 * Shows and edits the user's memory settings, driven entirely by MemoryViewModel. While the screen
 * is at least started, its state flow is rendered into the views and its event flow is turned into
 * toasts, keyboard changes or navigation. User actions go the other way as view model calls. The
 * updatingFromState flag keeps the views' own listeners from reporting values that renderState
 * itself wrote. After each render, a single pre-draw pass stretches the visible section to fill
 * the scroll viewport. Analytics status is reported only when it changes.
 */
package com.altavik.feature.evvaren

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.bottomsheet.SkyBottomSheet
import insets.EdgeToEdgeUtils
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import app.home.input2.TemplateLauncher
import app.evvaren.MarkdownStyles
import app.evvaren.MemoryActivityBase
import app.evvaren.EvvaRenAnalytics
import app.evvaren.avatar.MemoryViewModel
import app.ui.binding6.ChatComposerBinding
import app.ui.dialog.ConfirmDialogHelper
import app.ui.style2.ElevationStyle
import app.ui.style2.applyElevation
import app.ui.view.ViewAttachHelper
import app.ui.view.showToast
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.therouter.TheRouter
import kotlinx.coroutines.launch

class EvvaRenMemoryActivity : MemoryActivityBase() {

    /**
     * Lateinit: onCreate reads it right after super.onCreate, so createContentView must already
     * have run by then.
     */
    private lateinit var binding: ChatComposerBinding

    private val viewModel by viewModels<MemoryViewModel>()
    /**
     * Built on first use, which is the first time renderState sees new markdown, so the activity
     * context and resources are ready.
     */
    private val markdownConfig by lazy { createMarkdownConfig() }
    /**
     * True only while renderState writes the switch and the input text, so the switch listener and
     * the text watcher do not echo those values back as user edits.
     */
    private var updatingFromState: Boolean = false
    /**
     * Keeps at most one pre-draw listener registered, however many renders happen before the next
     * frame.
     */
    private var layoutPending: Boolean = false
    /**
     * Markdown last handed to markdownView, so renders with unchanged text skip setMarkdown.
     */
    private var lastMarkdown: String? = null
    /**
     * Last status sent to analytics; it is reset to null during busy states so the same status is
     * reported again once the busy phase ends.
     */
    private var lastStatus: String? = null

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    override fun createContentView(): View {
        binding = ChatComposerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applyEdgeToEdge(binding.root)
        // Watchers and listeners are bound before the state is observed, so the first render
        // already runs with updatingFromState guarding them.
        setupInsets()
        bindInputWatcher()
        observeLayout()
        observeState()
        // Requested after the collectors are set up; the result reaches the views once collection
        // starts at STARTED.
        viewModel.reload()
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.inputContainer) { bottomBar, insets ->
            bottomBar.translationY = -insets.getInsets(WindowInsetsCompat.Type.ime()).bottom.toFloat()
            // Returned unconsumed so the other views still receive the insets.
            insets
        }
        // Forces one dispatch now, so the listener runs without waiting for the next inset change.
        ViewCompat.requestApplyInsets(binding.inputContainer)
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Both collectors are cancelled when the activity stops and relaunched when it starts
            // again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.stateFlow.collect { renderState(it) }
                }
                launch {
                    viewModel.eventFlow.collect { handleEvent(it) }
                }
            }
        }
    }

    private fun renderState(state: MemoryViewModel.UiState) {
        updatingFromState = true
        binding.memorySwitchView.setChecked(state.memoryEnabled)
        binding.memorySwitchView.isEnabled =
            !state.switchSubmitting && !state.loading && !state.updating && !state.deleting
        val input = binding.messageInput.text?.toString()
        // Skipping an identical setText keeps the user's cursor in place and avoids a needless
        // watcher call.
        if (input != state.aiInput) {
            binding.messageInput.setText(state.aiInput)
            // Moves the cursor to the end of the replaced text; a null text gives position 0.
            binding.messageInput.setSelection(binding.messageInput.text?.length ?: 0)
        }
        updatingFromState = false

        // The spinner covers loading, switch submission and deletion, but not updating, which has
        // its own codeBlockContainer section.
        binding.sendLoadingView.isVisible = state.loading || state.switchSubmitting || state.deleting
        // The error footer appears only after loading has finished with an error.
        binding.footerContainer.isVisible = state.loadError && !state.loading
        binding.captionText.setText(state.loadErrorMessageRes)

        binding.actionRow.isVisible = state.isBusy
        binding.actionText.isVisible = state.isBusy
        binding.actionText.isEnabled = state.canSave
        binding.actionText.alpha = if (state.canSave) 1f else 0.3f
        binding.linkButton.isVisible = state.canSubmitMemory
        binding.linkButton.isEnabled = state.canSubmitMemory
        binding.markdownContainer.isVisible = state.canEdit
        binding.suggestionContainer.isVisible = state.canCreateMemory
        binding.replyContainer.isVisible = state.canEnable
        binding.codeBlockContainer.isVisible = state.updating
        binding.inputContainer.isVisible = state.aiInputVisible
        // Only a changed string is re-rendered, so repeated state emissions do not re-parse the
        // markdown.
        if (state.memoryMarkdown != lastMarkdown) {
            lastMarkdown = state.memoryMarkdown
            binding.markdownView.setMarkdown(state.memoryMarkdown, markdownConfig)
        }

        binding.voiceButton.isEnabled = state.canSubmit
        binding.voiceButton.alpha = if (state.canSubmit) 1f else 0.3f

        // Visibilities may just have changed, so the section minimum heights are recomputed before
        // the next frame is drawn.
        scheduleRelayout()
        reportStatus(state)
    }

    private fun observeLayout() {
        // Size changes of the scroll view, such as from rotation or window resizing, also
        // recompute the minimum heights; any requestLayout inside triggers the follow-up pass.
        binding.historyScrollView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            adjustMinHeights()
        }
    }

    private fun scheduleRelayout() {
        // Several renders within one frame share the listener that is already registered.
        if (layoutPending) {
            return
        }
        layoutPending = true
        binding.historyScrollView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val observer = binding.historyScrollView.viewTreeObserver
                // The observer is fetched fresh and removed from only if it is alive, because a
                // dead observer throws on removal.
                if (observer.isAlive) {
                    observer.removeOnPreDrawListener(this)
                }
                // Cleared before adjusting, so a render started by this pass can schedule again.
                layoutPending = false
                // Returning false cancels this frame when any minimum height changed, so the next
                // draw uses the new layout instead of the stale sizes.
                return !adjustMinHeights()
            }
        })
    }

    // Stretches the visible state section so it fills the remaining scroll viewport.
    private fun adjustMinHeights(): Boolean {
        // Uses the parent column that holds the sections for its bottom padding; with no such View
        // parent, nothing is adjusted.
        val rootTop = (binding.markdownContainer.parent as? View ?: return false)
        val viewport = binding.historyScrollView.height - binding.historyScrollView.paddingBottom
        // The height is zero before the first layout, and sizing against it would collapse every
        // section.
        if (viewport <= 0) {
            return false
        }
        val bottomInset = rootTop.paddingBottom
        var changed = false
        listOf(
            binding.markdownContainer,
            binding.suggestionContainer,
            binding.replyContainer,
            binding.codeBlockContainer,
            binding.footerContainer
        ).forEach { child ->
            if (child.isVisible) {
                // Example: a viewport of 2000, a child top of 400 and a bottom inset of 100 give
                // 1500. A child starting below the viewport gets 0 instead of a negative value.
                val next = (viewport - child.top - bottomInset).coerceAtLeast(0)
                if (child.minimumHeight != next) {
                    child.minimumHeight = next
                    child.requestLayout()
                    changed = true
                }
                // Only ends this child's iteration, so every visible section in the list is
                // stretched, not just the first.
                return@forEach
            }
            // Hidden sections drop any stretched height, and the change still counts toward
            // cancelling the current draw.
            if (child.minimumHeight != 0) {
                child.minimumHeight = 0
                changed = true
            }
        }
        return changed
    }

    private fun handleEvent(event: MemoryViewModel.ChatEvent) {
        when (event) {
            is MemoryViewModel.ChatEvent.Toast -> {
                // The delete confirmation toast is shown through showDeleteToast, placed under the
                // status bar, while every other message uses the standard toast.
                if (event.resId == R.string.evvaren_memory_delete_toast) {
                    showDeleteToast()
                } else {
                    showToast(event.resId)
                }
            }
            MemoryViewModel.ChatEvent.OpenChat -> openMemoryRoute()
            MemoryViewModel.ChatEvent.HideKeyboard -> hideKeyboard()
            MemoryViewModel.ChatEvent.ShowKeyboard -> {
                // Focus is taken first, and the keyboard request is posted so it runs after the
                // current message, once the field is focused.
                binding.messageInput.requestFocus()
                binding.messageInput.post { showKeyboard() }
            }
        }
    }

    /**
     * Asks the home input to open on the memory action with autoSend set.
     */
    private fun openMemoryRoute() {
        val request = HomeInputOpenRequest(
            source = "home",
            entryPoint = EntryPoint.INPUT_DOCK,
            action = "memory",
            autoSend = true
        )
        // If the router has no TemplateLauncher, nothing happens and the screen stays open.
        val launcher = TheRouter.get(TemplateLauncher::class.java) ?: return
        // The screen closes only when the launcher reports a successful launch.
        if (launcher.launchWithDefaultMode(this, request)) {
            finish()
        }
    }

    private fun bindInputWatcher(): TextWatcher {
        binding.inputContainer.applyElevation(ElevationStyle.LINE_3)
        binding.attachButton.setOnClickListener { finish() }
        binding.hintTextView.text = buildPlaceholderText()
        binding.hintTextView.setOnClickListener { showAboutSheet() }
        // Ignores changes made by renderState, so only user toggles reach setMemoryEnabled.
        binding.memorySwitchView.onCheckedChangeListener = { _, checked ->
            if (!updatingFromState) {
                viewModel.setMemoryEnabled(checked)
            }
        }
        binding.actionText.setOnClickListener { viewModel.submitAiInput() }
        binding.linkButton.setOnClickListener { showMoreMenu() }
        binding.titleText.setOnClickListener { viewModel.openMemoryEditor() }
        binding.statusText.setOnClickListener { viewModel.reload() }
        binding.subtitleText.setOnClickListener { viewModel.cancelEditor() }
        binding.voiceButton.setOnClickListener { viewModel.openChat() }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (!updatingFromState) {
                    // Each edit sends the whole current text, and a null Editable becomes an empty
                    // string.
                    viewModel.updateAiInput(s?.toString().orEmpty())
                }
            }
        }
        binding.messageInput.addTextChangedListener(watcher)
        return watcher
    }

    private fun showKeyboard() {
        // If there is no input method service, the request is dropped.
        val imm = ContextCompat.getSystemService(this, InputMethodManager::class.java) ?: return
        imm.showSoftInput(binding.messageInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard() {
        val imm = ContextCompat.getSystemService(this, InputMethodManager::class.java)
        // Hides the keyboard through the root's window token, then clears focus so the field no
        // longer holds the cursor.
        imm?.hideSoftInputFromWindow(binding.root.windowToken, 0)
        binding.messageInput.clearFocus()
    }

    private fun showAboutSheet() {
        EvvaRenAnalytics.trackAction("open")
        // Shared by the sheet callbacks: the tertiary callback reports "close" only when neither
        // the primary click nor the got-it button has already been recorded.
        var closed = false
        // Null until SkyBottomSheet.show returns; the got-it handler reaches the sheet through a
        // safe call.
        var sheet: SkyBottomSheetDialogFragment? = null
        sheet = SkyBottomSheet.show(supportFragmentManager, "EvvaRenMemoryAboutSheet") {
            title = getString(R.string.evvaren_memory_dialog_title)
            draggable = true
            fullScreen = true
            onPrimaryClick = {
                closed = true
                EvvaRenAnalytics.trackAction("close")
                false
            }
            onTertiaryClick = {
                if (!closed) {
                    closed = true
                    EvvaRenAnalytics.trackAction("close")
                }
            }
            setContent { dialogContext, _ ->
                LinearLayout(dialogContext).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(TextView(dialogContext).apply {
                        text = getAboutText()
                        setTextAppearance(R.style.EvvaRenMemoryDialogText)
                        setTextColor(ContextCompat.getColor(dialogContext, R.color.system_color_t0))
                    })
                    addView(TextView(dialogContext).apply {
                        text = getString(R.string.evvaren_memory_dialog_action)
                        gravity = Gravity.CENTER
                        setTextAppearance(R.style.EvvaRenFoldedReplyButton)
                        setTextColor(ContextCompat.getColor(dialogContext, R.color.system_color_v0))
                        background = ContextCompat.getDrawable(dialogContext, R.drawable.shape_input_subactionavatar)
                        setOnClickListener {
                            closed = true
                            EvvaRenAnalytics.trackAction("got_it")
                            sheet?.dismiss()
                        }
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            resources.getDimensionPixelSize(R.dimen.evvaren_shortcut_icon_size)
                        ).apply {
                            topMargin = resources.getDimensionPixelSize(R.dimen.evvaren_foldboard_margin)
                        }
                    })
                }
            }
        }
        EvvaRenAnalytics.trackSheetShown()
    }

    /**
     * Joins the three lines into separate paragraphs, with one blank line between each pair.
     */
    private fun getAboutText(): String =
        listOf(
            getString(R.string.evvaren_memory_dialog_line1),
            getString(R.string.evvaren_memory_dialog_line2),
            getString(R.string.evvaren_memory_dialog_line3)
        ).joinToString("\n\n")

    /**
     * Builds the hint from two string parts. The prefix is colored t0, and the action part is
     * colored q0 and underlined.
     */
    private fun buildPlaceholderText(): CharSequence {
        val prefix = getString(R.string.evvaren_memory_placeholder_prefix)
        val action = getString(R.string.evvaren_memory_placeholder_action)
        return SpannableStringBuilder().apply {
            append(prefix)
            append(action)
            // Spans use the prefix length as the boundary. For example, a 10-character prefix and
            // a 4-character action give [0,10) for the first color and [10,14) for the second
            // color and the underline.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@EvvaRenMemoryActivity, R.color.system_color_t0)),
                0,
                prefix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@EvvaRenMemoryActivity, R.color.system_color_q0)),
                prefix.length,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(UnderlineSpan(), prefix.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Starts from the default config, then recolors the text with s0 and turns off link handling.
     */
    private fun createMarkdownConfig(): SkyMarkdownConfig {
        val base = SkyMarkdownConfig.create(this)
        return base.copy(
            style = MarkdownStyles.withColor(
                base.style,
                ContextCompat.getColor(this, R.color.system_color_s0)
            ),
            supportLinks = false
        )
    }

    private fun reportStatus(state: MemoryViewModel.UiState) {
        // Busy states report nothing and clear lastStatus. So off, loading, off sends "off" twice,
        // but off, off sends it once.
        val status = statusOf(state) ?: run {
            lastStatus = null
            return
        }
        if (lastStatus == status) {
            return
        }
        lastStatus = status
        EvvaRenAnalytics.trackStatus(status)
    }

    /**
     * Branch order decides the result: busy hides everything, then an error outranks the switch.
     * For example, loadError with memory off gives "load_failed".
     */
    private fun statusOf(state: MemoryViewModel.UiState): String? =
        when {
            state.loading || state.switchSubmitting || state.deleting || state.updating -> null
            state.loadError -> "load_failed"
            !state.memoryEnabled -> "off"
            state.hasMemory -> "on_content"
            else -> "on_empty"
        }

    private fun showMoreMenu() {
        // Rechecks the current state, since the button click may come after the state has changed.
        if (!viewModel.stateFlow.value.canSubmitMemory) {
            return
        }
        // Lateinit lets the delete callback dismiss the very popup that contains it.
        lateinit var popup: PopupWindow
        popup = PopupWindow(
            buildMenu(
                onDelete = {
                    EvvaRenAnalytics.trackMenuAction("delete")
                    popup.dismiss()
                    showDeleteDialog()
                }
            ),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // Touches outside the popup dismiss it; a transparent background drawable is set
            // alongside so the window has a background.
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
            elevation = resources.getDimension(R.dimen.evvaren_menu_elevation)
        }
        // Drops the popup below the link button, aligned to its end edge.
        popup.showAsDropDown(binding.linkButton, 0, 0, Gravity.END)
        EvvaRenAnalytics.trackMenuShown()
    }

    /**
     * Builds a one-row menu of icon plus delete label, where the whole row is the click target
     * that calls onDelete.
     */
    private fun buildMenu(onDelete: () -> Unit): LinearLayout =
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            minimumWidth = resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_width)
            background = ContextCompat.getDrawable(this@EvvaRenMemoryActivity, R.drawable.shape_panel_popup_memory_menu)
            setPadding(
                resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_padding_h),
                resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_padding_v),
                resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_padding_h),
                resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_padding_v)
            )
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener { onDelete() }
                addView(
                    ImageView(context).apply {
                        setImageResource(R.drawable.ic_more)
                        contentDescription = null
                    },
                    LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_icon_size),
                        resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_icon_size)
                    )
                )
                addView(
                    TextView(context).apply {
                        text = getString(R.string.evvaren_memory_action_delete)
                        gravity = Gravity.CENTER_VERTICAL
                        setTextAppearance(R.style.EvvaRenMemoryPopupText)
                        setTextColor(ContextCompat.getColor(context, R.color.system_color_d0))
                    },
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginStart = resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_icon_gap)
                    }
                )
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.evvaren_memory_popup_item_height)
            ))
        }

    private fun showDeleteDialog() {
        // Reported when the dialog is requested, before any choice is made.
        EvvaRenAnalytics.trackDeleteShown()
        ConfirmDialogHelper.show(
            fragmentManager = supportFragmentManager,
            tag = "EvvaRenMemoryDeleteDialog",
            block = {
                title = getString(R.string.memory_dialog_title)
                content = getString(R.string.memory_dialog_tip)
                subtitle = getString(R.string.memory_dialog_content)
                detail = getString(R.string.evvaren_memory_action_delete)
                showCheckbox = true
                onConfirm {
                    EvvaRenAnalytics.trackDeleteAction("cancel")
                }
                onNeutral {
                    EvvaRenAnalytics.trackDeleteAction("cancel")
                }
                onCancel {
                    EvvaRenAnalytics.trackDeleteAction("confirm")
                    viewModel.deleteMemory()
                }
            }
        )
    }

    private fun showDeleteToast() {
        // Insets are null when the root is not attached, so the top offset falls back to 0.
        val insets = ViewCompat.getRootWindowInsets(binding.root)
        val topInset = insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        // Places the toast just below the status bar plus one button height. For example, a 72px
        // status bar and a 48px dimension give a 120px offset.
        ViewAttachHelper.showAt(
            context = this,
            res = R.string.evvaren_memory_delete_toast,
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            topOffset = topInset + resources.getDimensionPixelSize(R.dimen.evvaren_commonlog_button_height)
        )
    }

    companion object
}
