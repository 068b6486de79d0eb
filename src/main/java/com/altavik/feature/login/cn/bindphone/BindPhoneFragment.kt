/*
 * Runs the phone-binding form: text and focus listeners pass input to BindPhoneViewModel, which
 * owns the field values, validation, the resend countdown and the submit state. Each UiState
 * emission is rendered into the error labels, the send-code button, the submit button, the loading
 * dialog and the clear icons. One-off BindPhoneEvent values become toasts or navigation. The view
 * binding exists only between onCreateView and onDestroyView, and both flows are collected only
 * while the view is at least STARTED.
 */
package com.altavik.feature.login.cn.bindphone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.altavik.feature.login.cn.bindphone.BindPhoneViewModel.BindPhoneEvent
import com.altavik.feature.login.cn.bindphone.BindPhoneViewModel.UiState
import com.therouter.TheRouter
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import app.common.ids.ResourceIds
import app.login3.LoginStringIds
import app.ui.binding4.SettingsFormBinding
import app.ui.loading.LoadingDialogManager
import app.ui.view.showTextToast
import app.ui.view.showToast

@AndroidEntryPoint
class BindPhoneFragment : Hilt_BindPhoneFragment() {

    private val viewModel: BindPhoneViewModel by viewModels()
    /**
     * Nullable so onDestroyView can drop the view tree; it is set in onCreateView.
     */
    private var binding: SettingsFormBinding? = null

    /**
     * Throws if called before onCreateView or after onDestroyView, so every caller must run while
     * the view exists.
     */
    private fun requireBinding(): SettingsFormBinding = binding!!

    private fun hideKeyboard() {
        // Returns without hiding anything when no input method service is available.
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java) ?: return
        imm.hideSoftInputFromWindow(requireBinding().root.windowToken, 0)
    }

    // —— 渲染 ——
    private fun renderState(state: UiState) {
        val phoneErrorView = requireBinding().tvPhoneError
        // The error key is shown through resolveMessage; a null or empty key hides the label.
        phoneErrorView.text = state.phoneError?.let(::resolveMessage)
        phoneErrorView.isVisible = !state.phoneError.isNullOrEmpty()

        val codeErrorView = requireBinding().tvCodeError
        codeErrorView.text = state.codeError?.let(::resolveMessage)
        codeErrorView.isVisible = !state.codeError.isNullOrEmpty()

        val sendCodeView = requireBinding().tvSendCode
        // Three cases: with 30 seconds left the label is countdownFormat filled with the resend
        // text and 30; after a first send with no countdown it reads resend; before any send it
        // reads send.
        sendCodeView.text = if (state.sendCodeRemainingSeconds > 0) {
            getString(
                LoginStringIds.countdownFormat,
                getString(LoginStringIds.resendCode),
                state.sendCodeRemainingSeconds
            )
        } else if (state.hasSentCodeOnce) {
            getString(LoginStringIds.resendCode)
        } else {
            getString(LoginStringIds.sendCode)
        }
        // Enabled only when the countdown is exactly zero, so the button cannot fire while a
        // countdown runs.
        sendCodeView.isEnabled = state.sendCodeRemainingSeconds == 0

        val loginView = requireBinding().title
        // The submit view is disabled while the form is invalid and while a submit is running, so
        // this button cannot start a second submit.
        loginView.isEnabled = state.submitEnabled && !state.isSubmitting

        // Show or dismiss is decided on every emission, so the dialog follows isSubmitting without
        // separate bookkeeping.
        if (state.isSubmitting) {
            LoadingDialogManager.show(requireActivity())
        } else {
            LoadingDialogManager.dismiss()
        }

        // 清除按钮可见性
        val phoneEditText = requireBinding().etPhone
        val phoneClearIcon = requireBinding().ivPhoneClear
        // Reads the live EditText focus and text, not UiState, so the icon matches what is typed
        // at render time.
        phoneClearIcon.isVisible = phoneEditText.hasFocus() && !phoneEditText.text.isNullOrEmpty()

        val codeEditText = requireBinding().etCode
        val codeClearIcon = requireBinding().ivCodeClear
        codeClearIcon.isVisible = codeEditText.hasFocus() && !codeEditText.text.isNullOrEmpty()
    }

    private fun resolveMessage(key: String): String {
        // Maps known error keys to localized strings; http_error and unexpected_error share one
        // message, and any other key is shown as given.
        return when (key) {
            "invalid_phone" -> getString(LoginStringIds.invalidPhone)
            "invalid_code" -> getString(LoginStringIds.invalidCode)
            "network_offline" -> getString(ResourceIds.networkOffline)
            "http_error", "unexpected_error" -> getString(LoginStringIds.unexpectedError)
            else -> key
        }
    }

    private fun handleEvent(event: BindPhoneEvent) {
        when (event) {
            is BindPhoneEvent.Toast -> {
                // Toast text goes through the same key mapping as the field errors.
                requireContext().showTextToast(resolveMessage(event.msg))
            }

            BindPhoneEvent.NavigateToMain -> {
                TheRouter.build("/main").navigation(requireContext())
                // Routing to /main and then finishing the host activity takes this screen off the
                // back stack.
                requireActivity().finish()
            }

            BindPhoneEvent.ShowLoginSuccessToast -> requireContext().showToast(ResourceIds.loginSuccess)
        }
    }

    private fun createWatcher(onChanged: (String) -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only onTextChanged forwards text; a null sequence becomes an empty string, so
                // the callback never receives null.
                onChanged(s?.toString().orEmpty())
            }
        }
    }

    // —— 交互入口 ——
    private fun onBackClick(view: View) {
        hideKeyboard() // 隐藏键盘
        requireActivity().finish()
    }

    private fun onPhoneInput(text: String) {
        viewModel.onPhoneChanged(text)
    }

    private fun onPhoneFocusChanged(view: View, hasFocus: Boolean) {
        // A focus change does not pass through UiState, so the clear icon is updated here as well
        // as in renderState.
        requireBinding().ivPhoneClear.isVisible = hasFocus && !requireBinding().etPhone.text.isNullOrEmpty()
        if (!hasFocus) {
            // Validation runs when the field loses focus, so the error appears once the user
            // leaves the field.
            viewModel.validatePhone()
        }
    }

    private fun onCodeInput(text: String) {
        viewModel.onCodeChanged(text)
    }

    private fun onCodeFocusChanged(view: View, hasFocus: Boolean) {
        requireBinding().ivCodeClear.isVisible = hasFocus && !requireBinding().etCode.text.isNullOrEmpty()
        if (!hasFocus) {
            viewModel.validateCode()
        }
    }

    private fun clearPhone(view: View) {
        // setText fires the registered TextWatcher, so the view model gets the empty value through
        // onPhoneChanged.
        requireBinding().etPhone.setText("")
    }

    private fun clearCode(view: View) {
        // Reaches the view model the same way, through the code watcher and onCodeChanged.
        requireBinding().etCode.setText("")
    }

    private fun onSendCodeClick(view: View) {
        viewModel.sendCode()
    }

    private fun onLoginClick(view: View) {
        hideKeyboard()
        viewModel.submit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingsFormBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 确保 Fragment 销毁/切换时隐藏全局 Loading
        LoadingDialogManager.dismiss()
        // Releases the view tree; any requireBinding call after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化 ViewModel（从 Activity Intent 取参数）
        if (savedInstanceState == null) {
            requireActivity().intent?.let { intent ->
                val userId = intent.getStringExtra("userId") ?: ""
                val socialAppId = intent.getStringExtra("socialAppId") ?: ""
                val socialType = intent.getIntExtra("socialType", 0)
                val loginMethod = intent.getStringExtra("loginMethod") ?: ""
                viewModel.init(userId, socialAppId, socialType, loginMethod)
            }
        }
        // 返回按钮
        requireBinding().logo.setOnClickListener { view -> onBackClick(view) }
        // 手机号输入
        requireBinding().etPhone.addTextChangedListener(createWatcher { onPhoneInput(it) })
        // Listeners are attached on every view creation because the previous views were dropped in
        // onDestroyView.
        requireBinding().etPhone.setOnFocusChangeListener { v, hasFocus -> onPhoneFocusChanged(v, hasFocus) }
        // 验证码输入
        requireBinding().etCode.addTextChangedListener(createWatcher { onCodeInput(it) })
        requireBinding().etCode.setOnFocusChangeListener { v, hasFocus -> onCodeFocusChanged(v, hasFocus) }
        // 清除按钮
        requireBinding().ivPhoneClear.setOnClickListener { clearPhone(it) }
        requireBinding().ivCodeClear.setOnClickListener { clearCode(it) }
        // 发送验证码按钮
        requireBinding().tvSendCode.setOnClickListener { onSendCodeClick(it) }
        // 登录按钮
        requireBinding().title.setOnClickListener { onLoginClick(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every state emission re-renders the whole form; collection stops below STARTED
                // and restarts when the view comes back.
                viewModel.uiState.collect { renderState(it) }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // 确保生命周期感知的 repeatOnLifecycle 事件监听：仅在 STARTED 状态收集，生命周期不活跃时自动取消协程
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each event is handled in the view's lifecycle scope on the main thread, where
                // toasts and navigation are allowed.
                viewModel.eventFlow.collect { handleEvent(it) }
            }
        }
    }
}
