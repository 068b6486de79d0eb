/*
 * Runs a password-change screen where the user enters a phone number, a verification code, a new
 * password and its confirmation. Edits in the four fields and clicks on the send-code, visibility
 * and submit controls are forwarded to ChangePasswordViewModel. The activity keeps no form state
 * of its own. While started, it collects the view model's state to redraw the send-code label, the
 * button enablement, the password visibility and the loading dialog. It also collects the view
 * model's events to show toasts or close after success.
 */
package com.altavik.feature.login.cn.changepassword

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.login.password.ChangePasswordActivityBase
import app.common.ids.ResourceIds
import app.ui.binding4.MediaEditorBinding
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.login3.LoginDrawableIds
import app.login3.LoginStringIds
import app.ui.view.showTextToast
import app.ui.view.showToast

class ChangePasswordActivity : ChangePasswordActivityBase() {
    private val viewModel: ChangePasswordViewModel by viewModels()
    private lateinit var binding: MediaEditorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MediaEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.avatar.setOnClickListener(::onBackClick)

        // The phone field is filled before its watcher is attached, so this setText does not echo
        // back into onPhoneChanged. Focus then goes to the code field when a phone number is
        // already known.
        val phone = viewModel.state.value.phone
        binding.linkInput.apply {
            setText(phone)
            addTextChangedListener(createTextWatcher(::onPhoneChanged))
        }
        binding.titleInput.addTextChangedListener(createTextWatcher(::onCodeChanged))
        binding.etPassword.addTextChangedListener(createTextWatcher(::onPasswordChanged))
        binding.etConfirmPassword.addTextChangedListener(createTextWatcher(::onConfirmPasswordChanged))
        if (phone.isBlank()) {
            binding.linkInput.requestFocus()
        } else {
            binding.titleInput.requestFocus()
        }

        binding.closeIcon.setOnClickListener(::onPasswordVisibilityClick)
        binding.cover.setOnClickListener(::onConfirmPasswordVisibilityClick)
        binding.hint.setOnClickListener(::onSendCodeClick)
        binding.submitButton.setOnClickListener(::onSubmitClick)

        // State and events use separate coroutines because each collect suspends until cancelled.
        // repeatOnLifecycle stops collecting below STARTED and starts again on each return to
        // STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::renderState)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect(::handleEvent)
            }
        }
    }

    /**
     * The loading dialog is dismissed before the activity is torn down, so it is not left showing
     * if destruction happens mid-submit.
     */
    override fun onDestroy() {
        LoadingDialogManager.dismiss()
        super.onDestroy()
    }

    private fun onBackClick(view: View) = closePage()

    private fun onPhoneChanged(value: String) = viewModel.onPhoneChanged(value)

    private fun onCodeChanged(value: String) = viewModel.onCodeChanged(value)

    private fun onPasswordChanged(value: String) = viewModel.onPasswordChanged(value)

    private fun onConfirmPasswordChanged(value: String) = viewModel.onConfirmPasswordChanged(value)

    private fun onPasswordVisibilityClick(view: View) = viewModel.togglePasswordVisibility()

    /**
     * Both icons flip the same flag, so the password and confirmation fields are always shown or
     * hidden together.
     */
    private fun onConfirmPasswordVisibilityClick(view: View) = viewModel.togglePasswordVisibility()

    private fun onSendCodeClick(view: View) = viewModel.sendCode()

    private fun onSubmitClick(view: View) {
        hideKeyboard()
        viewModel.submitPasswordChange()
    }

    private fun closePage() {
        hideKeyboard()
        finish()
    }

    private fun hideKeyboard() {
        // If no input method service is available, the method returns without doing anything.
        val imm = ContextCompat.getSystemService(this, InputMethodManager::class.java) ?: return
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /**
     * renderState calls this on every state, so both fields always share one input type and both
     * icons one image.
     */
    private fun setPasswordVisible(isVisible: Boolean) {
        setInputTypeKeepCursor(
            binding.etPassword,
            if (isVisible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT else InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT,
        )
        setInputTypeKeepCursor(
            binding.etConfirmPassword,
            if (isVisible) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT else InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT,
        )
        val icon = if (isVisible) LoginDrawableIds.passwordVisibleIcon else LoginDrawableIds.passwordHiddenIcon
        binding.closeIcon.setImageResource(icon)
        binding.cover.setImageResource(icon)
    }

    /**
     * The guard skips work when the type already matches, which is the case for most renders.
     * After a real change the cursor goes to the end of the text: text of length 5 gives position
     * 5, and empty or null text gives 0.
     */
    private fun setInputTypeKeepCursor(editText: EditText, newType: Int) {
        if (editText.inputType != newType) {
            editText.inputType = newType
            editText.setSelection(editText.text?.length ?: 0)
        }
    }

    /**
     * Toast events carry a key that getErrorMessage turns into display text. Success shows a fixed
     * message and then closes the screen.
     */
    private fun handleEvent(event: ChangePasswordViewModel.UiEvent) {
        when (event) {
            is ChangePasswordViewModel.UiEvent.Toast -> showTextToast(getErrorMessage(event.message))
            ChangePasswordViewModel.UiEvent.Success -> {
                showToast(LoginStringIds.changePasswordSuccess)
                finish()
            }
        }
    }

    private fun renderState(state: ChangePasswordViewModel.UiState) {
        // The countdown wins first: with 42 seconds left, the format string gets the resend text
        // and 42. After that, the label reads resend once a code has gone out, and send before any
        // code has been sent.
        binding.hint.text = when {
            state.sendCodeRemainingSeconds > 0 -> getString(
                LoginStringIds.resendCountdownFormat,
                getString(LoginStringIds.resendCodeText),
                state.sendCodeRemainingSeconds,
            )

            state.hasSentCodeOnce -> getString(LoginStringIds.resendCodeText)
            else -> getString(LoginStringIds.sendCodeText)
        }
        // The send-code control is enabled only at exactly zero seconds, so it stays disabled for
        // the whole countdown.
        binding.hint.isEnabled = state.sendCodeRemainingSeconds == 0
        // Submit is disabled while a request is running, which blocks double submission even when
        // the form is valid.
        binding.submitButton.isEnabled = state.submitEnabled && !state.isSubmitting
        setPasswordVisible(state.showPassword)

        if (state.isSubmitting) {
            LoadingDialogManager.show(this)
        } else {
            LoadingDialogManager.dismiss()
        }
    }

    /**
     * Known keys map to localized strings, and http_error and unexpected_error share one generic
     * message. Any other key is shown verbatim, so a message the view model passes through appears
     * unchanged.
     */
    private fun getErrorMessage(key: String): String {
        return when(key) {
            "network_offline" -> {
                getString(ResourceIds.networkOfflineError)
            }
            "invalid_phone" -> {
                getString(LoginStringIds.invalidPhoneError)
            }
            "invalid_code" -> {
                getString(LoginStringIds.invalidCodeError)
            }
            "password_format" -> {
                getString(LoginStringIds.passwordFormatError)
            }
            "password_mismatch" -> {
                getString(LoginStringIds.passwordMismatchError)
            }
            "http_error", "unexpected_error" -> {
                getString(LoginStringIds.genericError)
            }

            else -> key
        }
    }

    /**
     * Only onTextChanged forwards the text, turning null into an empty string. The other two
     * callbacks do nothing.
     */
    private fun createTextWatcher(onChanged: (String) -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onChanged(s?.toString().orEmpty())
            }

            override fun afterTextChanged(s: Editable?) = Unit
        }
    }
}
