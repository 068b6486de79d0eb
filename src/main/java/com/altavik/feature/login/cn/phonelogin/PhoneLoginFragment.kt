/*
 * Runs a phone-number login screen whose layout switches among code verification, password and
 * registration stages, all read from the view-model's state. Text edits, focus changes and clicks
 * are passed to the view-model, and two coroutines feed its state flow into renderState and its
 * one-shot events into handleEvent while the view is at least STARTED. The two password focus
 * flags are kept in this fragment rather than in the state, so updatePasswordVisibility reads the
 * latest state value and runs after every related text, focus or state change. Error keys from the
 * view-model are turned into display strings by localizeError.
 */
package com.altavik.feature.login.cn.phonelogin

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import agreement.AgreementDialogs
import com.altavik.feature.login.cn.phonelogin.FolderActions.OutlineUiStateError
import com.altavik.feature.login.cn.phonelogin.FolderActions.OutlineUiStateLoading
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import dagger.hilt.android.AndroidEntryPoint
import databinding.PhoneLoginBinding
import kotlinx.coroutines.launch
import app.ui.loading.LoadingDialogManager
import app.login3.LoginDrawableIds
import app.login3.LoginStringIds
import privacy.PrivacyLinks
import app.ui.view.showTextToast
import app.ui.view.showToast

@AndroidEntryPoint
class PhoneLoginFragment : Hilt_PhoneLoginFragment() {
    /**
     * Backing field for binding; it is null before onCreateView and after onDestroyView, and the
     * binding getter throws during those times.
     */
    private var _binding: PhoneLoginBinding? = null

    // Only valid between onCreateView and onDestroyView.
    private val binding: PhoneLoginBinding get() = _binding!!
    private val viewModel: FolderActions by viewModels()
    /**
     * Created in onViewCreated before the collectors start, so renderState can always set
     * isEnabled on it.
     */
    private lateinit var backCallback: OnBackPressedCallback
    /**
     * Track focus for the two password fields; updatePasswordVisibility uses them to decide
     * whether the clear and eye icons appear.
     */
    private var passwordFocused: Boolean = false
    private var passwordConfirmFocused: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PhoneLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loading dialog is shown against the activity, so it is dismissed here to keep it
        // from staying up after the view is gone.
        LoadingDialogManager.dismiss()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The extra is read only on first creation, so a recreated view keeps the value the
        // view-model already holds; a missing extra counts as false.
        if (savedInstanceState == null) {
            viewModel.setAgreed(requireActivity().intent?.getBooleanExtra("agreedProtocol", false) == true)
        }

        // Starts disabled; renderState enables it only while state.showBack is true, and otherwise
        // back presses go to the activity's other handlers.
        backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                hideKeyboard()
                viewModel.onBack()
            }
        }
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        binding.btnBack.setOnClickListener { hideKeyboard(); viewModel.onBack() }
        AgreementDialogs.applyAgreementText(
            binding.tvProtocol,
            onPrivacyClick = { openWebPage(PrivacyLinks.privacyPolicyUrl()) },
            onAgreementClick = { openWebPage(PrivacyLinks.userAgreementUrl()) }
        )
        binding.ivEye.setOnClickListener { viewModel.onTogglePasswordVisibility() }
        binding.etPhone.addTextChangedListener(createTextWatcher { viewModel.onPhoneChanged(it) })
        binding.etPhone.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                viewModel.onPhoneFocusLost()
            }
        }
        binding.etCode.addTextChangedListener(createTextWatcher { viewModel.onCodeChanged(it) })
        binding.etCode.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                viewModel.onCodeFocusLost()
            }
        }
        // The icon visibility depends on whether the field has text, so it is recomputed on every
        // edit of either password field.
        binding.etPassword.addTextChangedListener(createTextWatcher {
            viewModel.onPasswordChanged(it)
            updatePasswordVisibility()
        })
        binding.etPasswordConfirm.addTextChangedListener(createTextWatcher {
            viewModel.onPasswordConfirmChanged(it)
            updatePasswordVisibility()
        })
        binding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            passwordFocused = hasFocus
            updatePasswordVisibility()
        }
        binding.etPasswordConfirm.setOnFocusChangeListener { _, hasFocus ->
            passwordConfirmFocused = hasFocus
            updatePasswordVisibility()
        }
        binding.ivPasswordClear.setOnClickListener { binding.etPassword.setText("") }
        binding.ivPasswordConfirmClear.setOnClickListener { binding.etPasswordConfirm.setText("") }
        // Both eye icons call the same handler, and updatePasswordVisibility gives both fields the
        // same input type, so they show or hide together.
        binding.ivPasswordEye.setOnClickListener { viewModel.onPasswordEyeClick() }
        binding.ivPasswordConfirmEye.setOnClickListener { viewModel.onPasswordEyeClick() }
        binding.etPhone.requestFocus()
        binding.tvToPassword.setOnClickListener { viewModel.onSwitchToPassword() }
        binding.tvToRegister.setOnClickListener { viewModel.onOpenAlternate() }
        binding.tvForgot.setOnClickListener { viewModel.onOpenAlternate() }
        binding.tvResend.setOnClickListener { viewModel.onResend() }
        binding.btnSubmit.setOnClickListener { hideKeyboard(); viewModel.onSubmit() }

        // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it
        // on return, so renderState runs again with the current state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { renderState(it) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { handleEvent(it) }
            }
        }
    }

    private fun renderState(state: FolderActions.OutlineUiState) {
        val stage = state.stage
        // Mapping: VERIFY_CODE shows the code row; PASSWORD shows the password row; REGISTER shows
        // the code, password and confirm rows and hides the action row.
        val showCodeRow = stage == OutlineUiStateError.VERIFY_CODE || stage == OutlineUiStateError.REGISTER
        val showPasswordRow = stage == OutlineUiStateError.PASSWORD || stage == OutlineUiStateError.REGISTER
        val showPasswordConfirmRow = stage == OutlineUiStateError.REGISTER

        binding.btnBack.visibility = if (state.showBack) View.VISIBLE else View.GONE
        backCallback.isEnabled = state.showBack
        binding.codeRow.visibility = if (showCodeRow) View.VISIBLE else View.GONE
        binding.dividerCode.visibility = if (showCodeRow) View.VISIBLE else View.GONE
        binding.passwordRow.visibility = if (showPasswordRow) View.VISIBLE else View.GONE
        binding.dividerPassword.visibility = if (showPasswordRow) View.VISIBLE else View.GONE
        binding.passwordConfirmRow.visibility = if (showPasswordConfirmRow) View.VISIBLE else View.GONE
        binding.dividerPasswordConfirm.visibility = if (showPasswordConfirmRow) View.VISIBLE else View.GONE
        binding.etPassword.hint = getString(
            if (stage == OutlineUiStateError.REGISTER) LoginStringIds.registerPasswordHint else LoginStringIds.passwordHint
        )
        binding.actionRow.visibility = if (stage == OutlineUiStateError.REGISTER) View.GONE else View.VISIBLE
        binding.tvToPassword.visibility = if (stage == OutlineUiStateError.VERIFY_CODE) View.VISIBLE else View.GONE
        binding.tvToRegister.visibility = if (stage == OutlineUiStateError.PASSWORD) View.VISIBLE else View.GONE
        binding.tvForgot.visibility = if (stage == OutlineUiStateError.PASSWORD) View.VISIBLE else View.GONE

        val topError = state.topMessage
        binding.tvError.text = topError?.let { localizeError(it) }
        // Visibility is based on the raw key, so a null or empty key hides the label even though
        // localizeError would return it unchanged.
        binding.tvError.visibility = if (topError.isNullOrEmpty()) View.GONE else View.VISIBLE

        val bottomError = state.bottomMessage
        binding.tvCodeError.text = bottomError?.let { localizeError(it) }
        // The bottom error is tied to the code row, so in the PASSWORD stage it stays hidden even
        // when a message is set.
        binding.tvCodeError.visibility = if (showCodeRow && !bottomError.isNullOrEmpty()) View.VISIBLE else View.GONE

        // With countdown 42 the label is the countdown format filled with the resend text and 42.
        // With countdown 0 it shows the resend text if canResend is set, and the send text
        // otherwise.
        val resendText = if (state.countdown > 0) {
            getString(LoginStringIds.resendCountdown, getString(LoginStringIds.resendCode), state.countdown).toString()
        } else if (state.canResend) {
            getString(LoginStringIds.resendCode)
        } else {
            getString(LoginStringIds.sendCode)
        }
        binding.tvResend.text = resendText
        // The button accepts clicks only when countdown is exactly 0, so it cannot be tapped while
        // the timer runs.
        binding.tvResend.isEnabled = state.countdown == 0
        binding.ivEye.setImageResource(
            if (state.showEyeOpen) LoginDrawableIds.eyeOpen else LoginDrawableIds.eyeClosed
        )

        // Disabled while loading so a second submit cannot start during a pending request.
        binding.btnSubmit.isEnabled = state.valid && !state.loading
        if (state.loading) {
            LoadingDialogManager.show(requireActivity())
        } else {
            LoadingDialogManager.dismiss()
        }
        // Called after each render so that a visibility toggle from the state reaches the input
        // types and eye icons.
        updatePasswordVisibility()
    }

    private fun createTextWatcher(onChanged: (String) -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null text is passed on as an empty string.
                onChanged(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) = Unit
        }
    }

    private fun updatePasswordVisibility() {
        // Uses uiState.value instead of a state parameter, so listeners can call it at any time
        // between emissions.
        val visible = viewModel.uiState.value.isPasswordVisible
        val inputType = if (visible) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setInputTypeKeepCursor(binding.etPassword, inputType)
        setInputTypeKeepCursor(binding.etPasswordConfirm, inputType)
        val eyeRes = if (visible) LoginDrawableIds.passwordVisibleIcon else LoginDrawableIds.passwordHiddenIcon
        binding.ivPasswordEye.setImageResource(eyeRes)
        binding.ivPasswordConfirmEye.setImageResource(eyeRes)
        // Example: focused with "ab" shows the clear and eye icons; an empty field, or one without
        // focus, hides both.
        val showPasswordEye = passwordFocused && (binding.etPassword.text?.length ?: 0) > 0
        binding.ivPasswordClear.visibility = if (showPasswordEye) View.VISIBLE else View.GONE
        binding.ivPasswordEye.visibility = if (showPasswordEye) View.VISIBLE else View.GONE
        val showConfirmEye = passwordConfirmFocused && (binding.etPasswordConfirm.text?.length ?: 0) > 0
        binding.ivPasswordConfirmClear.visibility = if (showConfirmEye) View.VISIBLE else View.GONE
        binding.ivPasswordConfirmEye.visibility = if (showConfirmEye) View.VISIBLE else View.GONE
    }

    private fun setInputTypeKeepCursor(target: EditText, inputType: Int) {
        // Returns early when the type is unchanged, since this runs on every keystroke and focus
        // change and would otherwise move the cursor each time.
        if (target.inputType == inputType) return
        target.inputType = inputType
        // After the type changes, the cursor is placed at the end of the current text, or at 0
        // when the field is empty.
        target.setSelection(target.text?.length ?: 0)
    }

    private fun hideKeyboard() {
        // If no InputMethodManager is available, the method returns without doing anything.
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?: return
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    private fun openWebPage(url: String) {
        // Opens the router's "/web" destination with the page address passed as the "url" string
        // extra.
        TheRouter.build("/web")
            .withString("url", url)
            .navigation(requireContext())
    }

    private fun handleEvent(event: FolderActions.OutlineUiStateLoading) {
        when (event) {
            // After opening the main route the login activity is finished, so back does not return
            // to it.
            OutlineUiStateLoading.NavigateToMain -> {
                TheRouter.build("/main").navigation(requireContext())
                requireActivity().finish()
            }
            OutlineUiStateLoading.ShowToast -> requireContext().showToast(ResourceIds.toastMessage)
            // On acceptance the agreement is recorded first and the submit is then retried in that
            // order, so the retried submit runs with the agreement already recorded.
            OutlineUiStateLoading.ShowAgreementDialog -> {
                AgreementDialogs.showAgreementDialog(
                    manager = parentFragmentManager,
                    context = requireContext(),
                    onAgree = {
                        viewModel.onAgreementAccepted()
                        viewModel.onSubmit()
                    }
                )
            }
            is OutlineUiStateLoading.ShowError -> requireContext().showTextToast(localizeError(event.key))
        }
    }

    /**
     * Two keys, "unexpected_error" and "http_error", share one message. Any unknown key is shown
     * as the raw key text.
     */
    private fun localizeError(key: String): String {
        return when (key) {
            "network_offline" -> getString(ResourceIds.networkOffline)
            "invalid_phone" -> getString(LoginStringIds.invalidPhone)
            "invalid_code" -> getString(LoginStringIds.invalidCode)
            "invalid_password" -> getString(LoginStringIds.invalidPassword)
            "password_mismatch" -> getString(LoginStringIds.passwordMismatch)
            "unexpected_error" -> getString(LoginStringIds.unexpectedError)
            "http_error" -> getString(LoginStringIds.unexpectedError)
            else -> key
        }
    }
}
