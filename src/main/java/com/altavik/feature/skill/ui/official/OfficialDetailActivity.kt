/*
 * Shows a skill detail taken from the launching intent: the detail goes to SkillDetailViewModel,
 * and the screen is redrawn from its stateFlow while one-shot results from its eventsFlow become
 * toasts, a chat launch or a returned result. Taps and back presses only call view-model methods,
 * so every visible change comes back through bindState or handleEvent. binding must be set by
 * createContentView before setupEdgeToEdge runs in onCreate, or the lateinit access throws. The
 * description's line count is measured once, after its first layout, to decide whether the expand
 * toggle appears.
 */
package com.altavik.feature.skill.ui.official

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.cybetor.core.models.skill.SkillDetail
import app.common.ids.ResourceIds
import databinding.OfficialDetailBinding
import insets.EdgeToEdgeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.res2.DimenIds
import app.res2.DrawableIds
import app.skill5.SkillRouteDispatcher
import app.skill5.SkillTitleFormatter
import app.official.detail.InjectableActivity
import app.official.detail.OfficialDetailUiState
import app.official.detail.SybeVelAdapter
import app.ui.view.showTextToast

class OfficialDetailActivity : InjectableActivity() {
    private lateinit var binding: OfficialDetailBinding

    private val viewModel: SkillDetailViewModel by viewModels()

    /**
     * Lazy so the view model exists before the adapter is built; each example action in the list
     * is sent to viewModel.useExample.
     */
    private val promptAdapter: SybeVelAdapter by lazy { SybeVelAdapter(viewModel::useExample) }
    /**
     * Formats whole days only, in the locale that is current when the formatter is first used.
     */
    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()) }

    /**
     * Stays false until the description has been laid out once; until then bindState leaves
     * maxLines alone so lineCount reflects the full text.
     */
    private var descriptionMeasured = false
    private var descriptionLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupEdgeToEdge()

        // If the extra is missing, a warning goes to each sink only when logging is enabled or
        // forced and sinks exist; finish and return then skip model, list and collector setup
        // entirely.
        val detail = IntentCompat.getParcelableExtra(intent, "skill_detail", SkillDetail::class.java) ?: run {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                for (sink in LogRegistry.sinks()) {
                    sink.w("OfficialDetailActivity", "missing EXTRA_SKILL_DETAIL, finishing", null)
                }
            }
            finish()
            return
        }

        viewModel.addSkill(detail)

        binding.commentList.layoutManager = LinearLayoutManager(this)
        binding.commentList.adapter = promptAdapter

        bindClickListeners()
        launchCollectors()

        // An enabled callback replaces the default back behaviour, so back does not finish the
        // activity here; it asks the view model to start creation, the same as tapping the cover
        // image.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.startCreate()
                }
            },
        )
    }

    override fun onDestroy() {
        // Drops a layout listener that never fired because the description was never laid out.
        descriptionLayoutListener?.let { listener ->
            binding.officialDetailDescription.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        descriptionLayoutListener = null
        super.onDestroy()
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    override fun createContentView(): View {
        binding = OfficialDetailBinding.inflate(layoutInflater)
        return binding.root
    }

    private fun setupEdgeToEdge() {
        EdgeToEdgeUtils.applyTo(binding.officialDetailAppBar)

        // Base padding and spacer height are read once, before any insets are applied, so each
        // inset pass adds to the original values instead of to the last result: a 16 px padding
        // with a 48 px navigation bar stays 64 on every pass, not 112.
        val extraTop = resources.getDimensionPixelSize(DimenIds.headerSpacerExtra)
        val basePaddingBottom = binding.officialDetailBottomBar.paddingBottom
        val bottomSpacerHeight = binding.officialDetailBottomSpacer.layoutParams.height

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyWindowInsets(basePaddingBottom, extraTop, bottomSpacerHeight, insets)
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun applyWindowInsets(
        basePaddingBottom: Int,
        extraTop: Int,
        bottomSpacerHeight: Int,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val statusTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom

        // Header spacer height is status bar plus extra spacing, for example 24 + 8 = 32 px.
        binding.officialDetailHeaderSpacer.updateLayoutParams {
            height = statusTop + extraTop
        }

        binding.officialDetailBottomBar.setPadding(
            binding.officialDetailBottomBar.paddingLeft,
            binding.officialDetailBottomBar.paddingTop,
            binding.officialDetailBottomBar.paddingRight,
            basePaddingBottom + navBottom,
        )

        binding.officialDetailBottomSpacer.updateLayoutParams {
            height = bottomSpacerHeight + navBottom
        }

        // Returning the insets unconsumed leaves them available to child views.
        return insets
    }

    private fun bindClickListeners() {
        binding.coverImage.setOnClickListener { viewModel.startCreate() }
        binding.officialDetailBtnTry.setOnClickListener { viewModel.useOnlySkill() }
        binding.officialDetailBtnAdd.setOnClickListener { viewModel.fetchDetail() }
        binding.officialDetailBtnUseNow.setOnClickListener { viewModel.useNow() }
        binding.officialDetailDescToggle.setOnClickListener { viewModel.toggleDetails() }
    }

    private fun launchCollectors() {
        // Each collector runs only while the activity is at least STARTED and is restarted on
        // every return to STARTED; state and events are collected in separate coroutines so a slow
        // event cannot hold up redraws.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { state ->
                    bindState(state)
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventsFlow.collect { event ->
                    handleEvent(event)
                }
            }
        }
    }

    private fun bindState(state: OfficialDetailUiState) {
        val detail = state.detail
        binding.commentText.text = detail.name
        binding.officialDetailSkillKey.run {
            isVisible = !detail.skillKey.isBlank()
            text = detail.skillKey
        }
        val authorName = detail.authorName
        // A blank author shows an em dash.
        binding.ratingLabel.text = if (authorName.isBlank()) "\u2014" else authorName
        // updated holds seconds since the epoch and is multiplied by 1000 to get milliseconds;
        // zero or a negative value shows an em dash.
        binding.descriptionText.text =
            if (detail.updated > 0L) {
                dateFormat.format(Date(detail.updated * 1000L))
            } else {
                "\u2014"
            }
        binding.ratingBar.rating = detail.skillStars.toFloat()
        binding.officialDetailDescription.run {
            isVisible = !detail.description.isBlank()
            text = detail.description
        }
        setDescriptionExpanded(state.isDescriptionExpanded)
        val promptCase = detail.promptCase
        binding.officialDetailPromptSection.isVisible = promptCase.isNotEmpty()
        promptAdapter.updateSkill(detail, promptCase)

        // Before the skill is added, Try, the gap and Add are shown; afterwards only Use Now.
        val isAdded = state.isAdded
        binding.officialDetailBtnTry.isVisible = !isAdded
        binding.officialDetailBtnGap.isVisible = !isAdded
        binding.officialDetailBtnAdd.isVisible = !isAdded
        binding.officialDetailBtnUseNow.isVisible = isAdded
        // While adding, the Add label is swapped for a progress indicator and the button stops
        // taking clicks, so repeated taps cannot start another add.
        binding.officialDetailBtnAddText.isVisible = !state.isAdding
        binding.officialDetailBtnAddProgress.isVisible = state.isAdding
        binding.officialDetailBtnAdd.isClickable = !state.isAdding
    }

    private fun setDescriptionExpanded(expanded: Boolean) {
        val textView = binding.officialDetailDescription
        // Until measured, any listener from an earlier bind is removed before a new one is added,
        // so several state emissions before the first layout leave exactly one listener.
        if (!descriptionMeasured) {
            descriptionLayoutListener?.let { listener ->
                textView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
            descriptionLayoutListener =
                ViewTreeObserver.OnGlobalLayoutListener {
                    onDescriptionLaidOut(textView)
                }.also { listener ->
                    textView.viewTreeObserver.addOnGlobalLayoutListener(listener)
                }
        } else {
            // After measurement, expanded shows every line and collapsed clips to two.
            textView.maxLines = if (expanded) Int.MAX_VALUE else 2
        }
        // The toggle's label and icon follow the expanded flag on every bind, even before
        // measurement.
        binding.nameText.setText(
            if (expanded) ResourceIds.descToggleExpanded else ResourceIds.descToggleCollapsed,
        )
        binding.iconImage.setImageResource(
            if (expanded) DrawableIds.descToggleExpanded else DrawableIds.descToggleCollapsed,
        )
    }

    // Shows the expand toggle only when the description needs more than two lines.
    private fun onDescriptionLaidOut(textView: TextView) {
        if (textView.lineCount > 2) {
            binding.officialDetailDescToggle.isVisible = true
            textView.maxLines =
                if (viewModel.stateFlow.value.isDescriptionExpanded) {
                    Int.MAX_VALUE
                } else {
                    2
                }
        } else {
            binding.officialDetailDescToggle.isVisible = false
        }
        // Setting the flag and removing the listener makes this run once; later binds set maxLines
        // directly in setDescriptionExpanded.
        descriptionMeasured = true

        descriptionLayoutListener?.let { listener ->
            textView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        descriptionLayoutListener = null
    }

    private fun handleEvent(event: SkillDetailEvent) {
        when (event) {
            is SkillDetailEvent.ShowError -> this.showTextToast(event.message.toString())
            is SkillDetailEvent.ShowMessage -> this.showTextToast(getString(event.messageRes))
            is SkillDetailEvent.OpenChat -> launchChat(event)
            is SkillDetailEvent.NavigateCreate -> returnResult(event.detail)
        }
    }

    /**
     * The skill name is applied to the request before it is dispatched.
     */
    private fun launchChat(event: SkillDetailEvent.OpenChat) {
        val request =
            SkillTitleFormatter.applySkillNameToRequest(
                this,
                event.request,
            )
        SkillRouteDispatcher.dispatchRequest(this, request)
    }

    private fun returnResult(updated: SkillDetail) {
        Intent().apply {
            // A blank skillId returns RESULT_CANCELED with no extras; otherwise RESULT_OK carries
            // the has_modified flag and the updated detail.
            if (!updated.skillId.isBlank()) {
                putExtra("has_modified", true)
                putExtra("updated_skill", updated)
                setResult(RESULT_OK, this)
            } else {
                setResult(RESULT_CANCELED)
            }
        }
        // Finishes in both cases, after the result has been set.
        finish()
    }

    companion object
}
