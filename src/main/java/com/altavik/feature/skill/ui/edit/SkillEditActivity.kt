/*
 * Lets the user edit a skill's name and description and returns the outcome to the caller. The
 * SkillDetail arrives as an intent extra, goes to SkillEditViewModel once and prefills both
 * inputs. Taps and back presses call the view model, and two STARTED-scoped collectors render its
 * saving state and act on its one-shot events. Success returns the updated detail under
 * RESULT_UPDATED_SKILL with RESULT_OK, and dismissal returns RESULT_CANCELED. binding is assigned
 * only inside createContentView, so that method must run before onCreate first reads binding.
 */
package com.altavik.feature.skill.ui.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.skill.SkillDetail
import androidx.core.content.IntentCompat
import databinding.SkillEditBinding
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.skilledit.SkillEditBaseActivity
import insets.EdgeToEdgeUtils
import app.ui.view.showTextToast

/**
 * 技能基础信息编辑页：名称输入框 + 描述输入框 + 保存按钮。
 *
 * 维护要点：
 * - UI 状态：SkillEditUiState（isSaving + detail）
 * - 单次事件：UiEvent（Dismiss / ShowMessage / ShowResMessage / SaveSuccess）
 */
class SkillEditActivity : SkillEditBaseActivity() {

    override fun createContentView(): View =
        SkillEditBinding.inflate(layoutInflater).let {
            // binding is lateinit, so any access before this assignment throws
            // UninitializedPropertyAccessException.
            binding = it; it.root
        }
    override fun statusBarColor(isNightMode: Boolean): Int? = null

    private val viewModel: SkillEditViewModel by viewModels()
    private lateinit var binding: SkillEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeUtils.applySystemBarInsets(binding.root)

        // A missing extra sends a warning to every registered sink, but only when logging is
        // enabled or forced. The activity then finishes before any listener or collector exists,
        // so the view model never receives a detail.
        val detail = IntentCompat.getParcelableExtra(intent, EXTRA_SKILL_DETAIL, SkillDetail::class.java) ?: run {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                for (sink in LogRegistry.sinks()) {
                    sink.w("SkillEditActivity", "missing EXTRA_SKILL_DETAIL, finishing", null)
                }
            }
            finish(); return
        }

        // Later calls are ignored, so the view model keeps its first detail; saveSkill later
        // requires this detail to be non-null.
        viewModel.loadDetail(detail)

        // 预填输入框
        binding.filterInput.setText(detail.name)
        // filterInput holds the name and searchInput the description; the save click reads them
        // back in this same order.
        binding.searchInput.setText(detail.description)

        bindClickListeners()
        startObserving()
        // Back takes the same path as the close views: a Dismiss event that finishes with
        // RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = viewModel.requestDismiss()
        })
    }

    private fun bindClickListeners() {
        binding.iconImage.setOnClickListener { viewModel.requestDismiss() }
        binding.inputLayout.setOnClickListener { viewModel.requestDismiss() }

        // clearContainer acts as the save button. Null text becomes an empty string, which the
        // view model rejects with a message.
        binding.clearContainer.setOnClickListener {
            hideKeyboard()
            val name = binding.filterInput.text?.toString() ?: ""
            val desc = binding.searchInput.text?.toString() ?: ""
            viewModel.saveSkill(name, desc)
        }
    }

    private fun startObserving() {
        // Each collect suspends forever, so state and events need separate coroutines.
        // repeatOnLifecycle cancels them on stop and restarts them on start, and the StateFlow
        // then re-renders its current value.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state -> renderState(state) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event -> handleEvent(event) }
            }
        }
    }

    private fun renderState(state: SkillEditUiState) {
        // 保存中：显示进度 + 禁用点击
        binding.skillEditBtnSaveText.visibility = if (state.isSaving) View.GONE else View.VISIBLE
        binding.skillEditBtnSaveProgress.visibility = if (state.isSaving) View.VISIBLE else View.GONE
        // Disabling clicks here is backed by the isSaving guard in saveSkill, which also drops a
        // repeated save.
        binding.clearContainer.isClickable = !state.isSaving
        binding.inputLayout.isClickable = !state.isSaving
    }

    private fun handleEvent(event: UiEvent) {
        when (event) {
            UiEvent.Dismiss -> { setResult(Activity.RESULT_CANCELED); finish() }
            is UiEvent.ShowMessage -> showTextToast(event.message.toString())
            is UiEvent.ShowResMessage -> showTextToast(getString(event.messageRes))
            is UiEvent.SaveSuccess -> {
                // The returned detail already carries the trimmed name and description.
                val data = Intent().apply { putExtra(RESULT_UPDATED_SKILL, event.detail) }
                setResult(Activity.RESULT_OK, data); finish()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is checked. The event always reaches super, so the touched view
            // still gets its tap.
            val current = currentFocus ?: return super.dispatchTouchEvent(ev)
            // 输入框命中区外触摸才关键盘
            if (current is EditText) {
                val rect = android.graphics.Rect()
                // Global visible coordinates are screen-based, which matches rawX/rawY.
                current.getGlobalVisibleRect(rect)
                // A touch inside the focused field keeps the keyboard; a touch elsewhere hides it
                // while the field still has focus, then clears focus.
                if (!rect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    hideKeyboard()
                    current.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun hideKeyboard() {
        // The window token comes from the focused view, so with nothing focused this does nothing.
        val focused = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    companion object {
        const val EXTRA_SKILL_DETAIL = "skill_detail"
        const val RESULT_UPDATED_SKILL = "updated_skill"
    }
}
