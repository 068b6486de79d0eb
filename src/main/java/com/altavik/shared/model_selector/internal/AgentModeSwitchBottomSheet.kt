/*
 * Shows a bottom sheet where the user picks either an automatic agent mode or a specific LLM model
 * (Custom mode), plus an optional deep research switch. The caller assigns config, resultListener
 * and appearance before the sheet is created. onCreate seeds the working state from saved state or
 * config, and createContent builds the auto row, model list and deep research row from that state.
 * Picking a row updates the state, reports an AgentModeSwitchResult and dismisses the sheet;
 * flipping the switch reports a result but keeps the sheet open. onSaveInstanceState writes the
 * three state values back, and onStart applies the dim amount and background.
 */
package com.altavik.shared.model_selector.internal

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.bottomsheet.SkyBottomSheetLayout
import theme.ColorRes
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchInteraction
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.cybetor.core.models.model_selector.SupportModeOption
import com.cybetor.core.models.skill.LlmModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import databinding.ItemBinding
import databinding.SheetBinding
import app.chat.input.DimenRes
import app.imageload.loadModelIcon
import app.imageload.loadRawResIcon
import app.res3.DimenResIds
import app.res3.DrawableResIds
import app.common.ids.ResourceIds
import agentmode.style.AgentModeSwitchSheetStyle
import ui.IdRes

internal class AgentModeSwitchBottomSheet : SkyBottomSheetDialogFragment() {

    /**
     * Must be assigned before onCreate runs; while it is null the sheet dismisses itself and
     * createContent returns an empty View.
     */
    var config: AgentModeSwitchConfig? = null
    /**
     * Receives one result per user choice; when it is null, choices still change local state and
     * dismiss the sheet but nobody is told.
     */
    var resultListener: ((AgentModeSwitchResult) -> Unit)? = null
    /**
     * Null fields in this style fall back to theme resources in applyWindowStyle.
     */
    var appearance: AgentModeSwitchSheetStyle = AgentModeSwitchSheetStyle()

    /**
     * Working selection: onCreate fills it in, the bind methods read it, and the click handlers
     * change it.
     */
    private var mode: AgentMode = AgentMode.Free
    private var selectedModel: LlmModel? = null
    private var deepResearch: Boolean = false

    /**
     * Takes only the alpha channel of the theme dim color, so an alpha of 102 gives 102 / 255 =
     * 0.4.
     */
    fun defaultDimAmount(): Float =
        Color.alpha(ContextCompat.getColor(requireContext(), ColorRes.dimColor)) / 255f

    override fun configureContainer(container: SkyBottomSheetLayout) {
        // A null or blank config title falls back to the string resource.
        val title = config?.title?.takeIf { it.isNotBlank() } ?: getString(ResourceIds.sheetTitle)
        container.title = title
        container.showClose = true
        container.showBack = false
    }

    override fun shouldApplyInsets(): Boolean = false

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        // Sizing runs first, then each section is bound from the mode, model and deep research
        // values set in onCreate.
        val cfg = config ?: return View(inflater.context)
        val binding = SheetBinding.inflate(inflater, container, false)
        setupContainerHeight(binding)
        bindAutoModeRow(inflater, binding, cfg)
        bindModelList(inflater, binding, cfg)
        bindDeepResearchRow(binding, cfg)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cfg = config
        // Without a config there is nothing to restore, so dismiss() runs and onCreate returns before
        // touching mode, model or deep research.
        if (cfg == null) {
            dismiss()
            return
        }

        // The int read here is the promptModeValue written in onSaveInstanceState; the config's
        // mode is used only on first creation.
        mode = savedInstanceState
            ?.let { AgentMode.parseValue(it.getInt(KEY_SELECTED_MODE)) }
            ?: cfg.selectedMode
        selectedModel = resolveSelectedModel(savedInstanceState, cfg)
        // getBoolean returns false for a missing key, so a non-null saved bundle always overrides
        // cfg.isDeepResearch.
        deepResearch = savedInstanceState
            ?.getBoolean(KEY_DEEP_RESEARCH)
            ?: cfg.isDeepResearch
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECTED_MODE, mode.promptModeValue)
        outState.putBoolean(KEY_DEEP_RESEARCH, deepResearch)
        // Only the model key is stored; resolveSelectedModel maps it back to a model object from
        // the config.
        outState.putString(KEY_SELECTED_MODEL_KEY, selectedModel?.modelKey)
    }

    fun resolveSelectedModel(
        savedInstanceState: Bundle?,
        cfg: AgentModeSwitchConfig,
    ): LlmModel? {
        // A saved key wins over the config's selected model key.
        val selectedKey = savedInstanceState
            ?.getString(KEY_SELECTED_MODEL_KEY)
            ?: cfg.selectedLlmModel?.modelKey
        // When no listed model matches the key, the config's selected model is returned as is,
        // even if llmModels does not contain it.
        return cfg.llmModels.firstOrNull { it.modelKey == selectedKey }
            ?: cfg.selectedLlmModel
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog and its window exist by then.
        applyWindowStyle()
    }

    private fun isNightMode(): Boolean =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    // Caps the content at 60% of the screen height once it has been laid out.
    fun setupContainerHeight(binding: SheetBinding) {
        // For a 2400 px tall screen the cap is 1440 px.
        val maxHeight = (resources.displayMetrics.heightPixels * 0.6f).toInt()
        // Resets to WRAP_CONTENT so the measured height reflects the content before the cap is
        // checked.
        binding.contentView.layoutParams = binding.contentView.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Posting waits until after the layout pass, because the height would still read 0 if it
        // were checked now.
        binding.rootScroll.post {
            if (binding.contentView.height > maxHeight) {
                binding.contentView.layoutParams = binding.contentView.layoutParams.apply {
                    height = maxHeight
                }
            }
        }
    }

    fun bindAutoModeRow(
        inflater: LayoutInflater,
        binding: SheetBinding,
        cfg: AgentModeSwitchConfig,
    ) {
        // In Custom mode this row describes the option that auto mode would fall back to.
        val autoOption = resolveSupportOption(cfg.supportModes, mode)
        binding.autoContainer.isVisible = autoOption != null
        if (autoOption == null) return

        val item = ItemBinding.inflate(inflater, binding.autoContainer, false)
        val title = autoOption.title.ifBlank { getString(ResourceIds.autoModeTitle) }
        val description = autoOption.description.ifBlank { getString(ResourceIds.autoModeDescription) }
        // The auto row counts as selected in every non-Custom mode.
        val selected = mode != AgentMode.Custom
        bindModeItem(
            item = item,
            title = title,
            description = description,
            limitOfferText = null,
            iconUrl = null,
            darkIconUrl = null,
            modelKey = null,
            selected = selected,
        ) {
            applyAutoMode(cfg)
        }
        // Clearing first keeps a rebind from stacking duplicate rows.
        binding.autoContainer.removeAllViews()
        binding.autoContainer.addView(item.root)
    }

    fun bindModelList(
        inflater: LayoutInflater,
        binding: SheetBinding,
        cfg: AgentModeSwitchConfig,
    ) {
        // The list needs both a Custom option and at least one model; it is cleared before the
        // early return so old rows never stay behind.
        val shouldShowModels = cfg.supportModes.any { it.mode == AgentMode.Custom } && cfg.llmModels.isNotEmpty()
        binding.modelList.isVisible = shouldShowModels
        binding.modelList.removeAllViews()
        if (!shouldShowModels) return

        cfg.llmModels.forEachIndexed { index, model ->
            val item = ItemBinding.inflate(inflater, binding.modelList, false)
            val title = model.modelName
            val description = model.description
            val modelKey = model.modelKey
            // A row is highlighted only in Custom mode and only when its key matches the selected
            // model.
            val selected = mode == AgentMode.Custom && modelKey == selectedModel?.modelKey
            bindModeItem(
                item = item,
                title = title,
                description = description,
                limitOfferText = model.limitOfferText,
                iconUrl = model.modelIcon,
                darkIconUrl = model.modelDarkIcon,
                modelKey = modelKey,
                selected = selected,
            ) {
                applyCustomModel(model, cfg)
            }
            // The cast depends on modelList producing LinearLayout params, since the item was
            // inflated with it as parent.
            val lp = item.root.layoutParams as LinearLayout.LayoutParams
            // Spacing goes above every row except the first.
            if (index > 0) {
                lp.topMargin = resources.getDimensionPixelSize(DimenResIds.dimenId)
            }
            item.root.layoutParams = lp
            binding.modelList.addView(item.root)
        }
    }

    fun bindDeepResearchRow(
        binding: SheetBinding,
        cfg: AgentModeSwitchConfig,
    ) {
        // Free mode always hides the row, as do lack of support or an explicit forbid flag.
        val show = cfg.isSupportDeepResearch &&
            !cfg.forbidShowDeepResearch &&
            mode != AgentMode.Free
        binding.deepResearchRow.isVisible = show
        if (!show) return
        binding.deepResearchTitle.text = getString(ResourceIds.deepResearch)
        // Removing the listener before setting isChecked stops the restored value from sending a
        // result.
        binding.deepResearchSwitch.setOnCheckedChangeListener(null)
        binding.deepResearchSwitch.isChecked = deepResearch
        // A tap on the row toggles the switch, which then goes through the listener below.
        binding.deepResearchRow.setOnClickListener { binding.deepResearchSwitch.toggle() }
        binding.deepResearchSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (deepResearch == isChecked) return@setOnCheckedChangeListener
            deepResearch = isChecked
            // The sheet stays open here; a model is reported only in Custom mode.
            resultListener?.invoke(
                AgentModeSwitchResult(
                    mode = mode,
                    isDeepResearch = isChecked,
                    selectedLlmModel = if (mode == AgentMode.Custom) selectedModel else null,
                    interaction = AgentModeSwitchInteraction.DEEP_RESEARCH,
                ),
            )
        }
    }

    fun bindModeItem(
        item: ItemBinding,
        title: String,
        description: String?,
        limitOfferText: String?,
        iconUrl: String?,
        darkIconUrl: String?,
        modelKey: String?,
        selected: Boolean,
        onClick: () -> Unit,
    ) {
        val isDarkMode = isNightMode()
        // Prefers the icon matching the current theme and falls back to the other one.
        val autoAdaptedIconUrl = if (isDarkMode) {
            darkIconUrl.takeIf { !it.isNullOrBlank() } ?: iconUrl
        } else {
            iconUrl.takeIf { !it.isNullOrBlank() } ?: darkIconUrl
        }
        // Selection is shown both as the root's selected state and as a visible indicator.
        item.root.isSelected = selected
        item.selectedIndicator.isVisible = selected
        item.title.text = title
        item.description.text = description.orEmpty()
        item.description.isVisible = !description.isNullOrBlank()
        item.limitOffer.text = limitOfferText.orEmpty()
        item.limitOffer.isVisible = !limitOfferText.isNullOrBlank()
        item.icon.isVisible = true
        // A blank model key marks the auto row, which gets a fixed tinted drawable in place of a
        // model icon.
        if (modelKey.isNullOrBlank()) {
            item.icon.loadRawResIcon(
                DrawableResIds.drawableId,
                ContextCompat.getColor(item.root.context, ColorRes.iconTint),
            )
        } else {
            item.icon.loadModelIcon(
                modelKey,
                title,
                autoAdaptedIconUrl,
                null,
                DrawableResIds.drawableId,
                ContextCompat.getColor(item.root.context, ColorRes.iconTint),
            )
        }
        item.root.setOnClickListener { onClick() }
    }

    // Uses the selected mode's option, otherwise falls back to Pro, then Free, then any non-custom option.
    fun resolveSupportOption(
        options: List<SupportModeOption>,
        selectedMode: AgentMode,
    ): SupportModeOption? {
        // Custom mode skips the direct lookup, so the row shows a fallback option. For example,
        // options [Free, Custom] with mode Custom give Free, because there is no Pro.
        if (selectedMode != AgentMode.Custom) {
            options.firstOrNull { it.mode == selectedMode }?.let { return it }
        }
        return options.firstOrNull { it.mode == AgentMode.Pro }
            ?: options.firstOrNull { it.mode == AgentMode.Free }
            ?: options.firstOrNull { it.mode != AgentMode.Custom }
    }

    private fun applyAutoMode(cfg: AgentModeSwitchConfig) {
        // The mode comes from the config's options, not from the previous mode, and any chosen
        // model is cleared.
        val autoMode = resolveDefaultMode(cfg.supportModes)
        mode = autoMode
        selectedModel = null
        resultListener?.invoke(
            AgentModeSwitchResult(
                mode = autoMode,
                isDeepResearch = if (
                    autoMode == AgentMode.Free ||
                    !cfg.isSupportDeepResearch ||
                    cfg.forbidShowDeepResearch
                ) {
                    null
                } else {
                    deepResearch
                },
                selectedLlmModel = null,
                interaction = AgentModeSwitchInteraction.MODE,
            ),
        )
        dismiss()
    }

    /**
     * Selecting a model always switches to Custom and reports that model.
     */
    private fun applyCustomModel(model: LlmModel, cfg: AgentModeSwitchConfig) {
        mode = AgentMode.Custom
        selectedModel = model
        resultListener?.invoke(
            AgentModeSwitchResult(
                mode = mode,
                isDeepResearch = if (
                    !cfg.isSupportDeepResearch || cfg.forbidShowDeepResearch
                ) {
                    null
                } else {
                    deepResearch
                },
                selectedLlmModel = model,
                interaction = AgentModeSwitchInteraction.MODE,
            ),
        )
        dismiss()
    }

    /**
     * The preference order is Pro, then Free, then the first non-Custom option. An empty list, or
     * one holding only Custom, still yields Free.
     */
    fun resolveDefaultMode(options: List<SupportModeOption>): AgentMode {
        return if (options.any { it.mode == AgentMode.Pro }) {
            AgentMode.Pro
        } else if (options.any { it.mode == AgentMode.Free }) {
            AgentMode.Free
        } else {
            options.firstOrNull { it.mode != AgentMode.Custom }?.mode ?: AgentMode.Free
        }
    }

    fun applyWindowStyle() {
        // An explicit style value wins over the theme-derived default.
        val alpha = appearance.dimAmount ?: defaultDimAmount()
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp.dimAmount = alpha
            // The attributes are assigned back so the window applies the changed dimAmount.
            window.attributes = lp
            // FLAG_DIM_BEHIND is required for dimAmount to have any effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val backgroundColorRes = appearance.backgroundColorRes ?: ColorRes.sheetBackground
        (dialog as? BottomSheetDialog)
            ?.findViewById<View>(IdRes.bottomSheet)
            ?.let { sheet ->
            val bgColor = ContextCompat.getColor(requireContext(), backgroundColorRes)
            val radius = resources.getDimensionPixelSize(DimenRes.sheetCornerRadius).toFloat()
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(bgColor)
                // Pairs run top-left, top-right, bottom-right, bottom-left, so only the top
                // corners are rounded.
                cornerRadii = floatArrayOf(
                    radius, radius,
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                )
            }
            sheet.background = drawable
            // The same color is also set as the tint list, so a tint from the sheet's style does
            // not override it.
            sheet.backgroundTintList = ColorStateList.valueOf(bgColor)
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState, onCreate and resolveSelectedModel.
         */
        private const val KEY_SELECTED_MODE = "agent_mode_switch_selected_mode"
        private const val KEY_DEEP_RESEARCH = "agent_mode_switch_deep_research"
        private const val KEY_SELECTED_MODEL_KEY = "agent_mode_switch_selected_model_key"
    }
}
