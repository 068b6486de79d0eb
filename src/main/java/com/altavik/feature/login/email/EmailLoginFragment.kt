/*
 * Hosts the email-and-code login form. It forwards text, focus and click input to
 * EmailLoginViewModel, renders its uiState into error labels, button text and enabled flags, and
 * reacts to its one-off events. Both flows are collected only while the view is at least STARTED,
 * in two separate coroutines so neither collection blocks the other. On NavigateToMain it opens
 * the route named in the launching intent, or "/main", then finishes the host activity.
 */
package com.altavik.feature.login.email

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding4.LoginFormBinding
import com.therouter.TheRouter
import app.common.ids.ResourceIds
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import ui.legal.setupLegalText
import privacy.PrivacyLinks
import app.ui.loading.LoadingDialogManager
import app.login3.LoginStringIds
import app.ui.view.showTextToast
import app.ui.view.showToast
import login.tracking.LoginPageTracker

@AndroidEntryPoint
class EmailLoginFragment : Hilt_EmailLoginFragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is nulled afterwards
     * so the fragment does not keep the destroyed view.
     */
    private var binding: LoginFormBinding? = null
    private val viewModel: EmailLoginViewModel by viewModels()

    /**
     * Throws IllegalStateException if touched outside the view's lifetime, for example from a
     * callback that fires after onDestroyView.
     */
    private val requireBinding: LoginFormBinding
        get() = checkNotNull(binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LoginFormBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed here so a dialog shown for a pending submit does not outlive the view that
        // showed it.
        LoadingDialogManager.dismiss()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A tap on sectionContainer hides the keyboard and finishes the host activity.
        requireBinding.sectionContainer.setOnClickListener {
            onCloseClicked()
        }

        setupLegalText(
            requireBinding.tvProtocol,
            onTermsClick = { onTermsClicked() },
            onPrivacyClick = { onPrivacyClicked() },
        )

        requireBinding.emailInput.addTextChangedListener(createTextWatcher { onEmailChanged(it) })
        requireBinding.emailInput.setOnFocusChangeListener { _, hasFocus ->
            onEmailFocusChanged(hasFocus)
        }
        requireBinding.codeInput.addTextChangedListener(createTextWatcher { onPasswordChanged(it) })
        requireBinding.codeInput.setOnFocusChangeListener { _, hasFocus ->
            onPasswordFocusChanged(hasFocus)
        }
        // The email field gets focus first, so moving away from it is what triggers email
        // validation.
        requireBinding.emailInput.requestFocus()

        requireBinding.sendCodeButton.setOnClickListener {
            onSendCodeClicked()
        }
        requireBinding.submitButton.setOnClickListener {
            onLoginClicked()
        }

        // Collection stops when the view drops below STARTED and starts again when it returns, so
        // no views are updated while stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state -> renderState(state) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event -> handleEvent(event) }
            }
        }
    }

    /**
     * Text is looked up through getErrorMessage, but visibility is decided on the raw value: null
     * or empty hides the label, so an empty error shows nothing.
     */
    private fun renderState(state: EmailLoginViewModel.UiState) {
        requireBinding.emailErrorText.text = state.emailError?.let { getErrorMessage(it) }
        requireBinding.emailErrorText.visibility =
            if (state.emailError.isNullOrEmpty()) View.GONE else View.VISIBLE
        requireBinding.codeErrorText.text = state.codeError?.let { getErrorMessage(it) }
        requireBinding.codeErrorText.visibility =
            if (state.codeError.isNullOrEmpty()) View.GONE else View.VISIBLE

        // With sendCodeRemainingSeconds at 30, the label is the countdown format filled with the
        // resend label and 30. At 0 it reads resend once a code has been sent, and send otherwise.
        requireBinding.sendCodeButton.text = when {
            state.sendCodeRemainingSeconds > 0 -> getString(
                LoginStringIds.resendCodeCountdown,
                getString(ResourceIds.resendCode),
                state.sendCodeRemainingSeconds,
            )
            state.hasSentCodeOnce -> getString(ResourceIds.resendCode)
            else -> getString(ResourceIds.sendCode)
        }
        // Disabled while a send request runs and for the whole countdown, so this button cannot
        // start another send until both are clear.
        requireBinding.sendCodeButton.isEnabled =
            !state.isSendingCode && state.sendCodeRemainingSeconds == 0
        requireBinding.submitButton.isEnabled =
            state.submitEnabled && !state.isSubmitting
        // Driven by isSubmitting only, so sending a code never shows the dialog.
        showLoading(state.isSubmitting)
    }

    private fun handleEvent(event: EmailLoginViewModel.UiEffect) {
        when (event) {
            is EmailLoginViewModel.UiEffect.Toast ->
                requireContext().showTextToast(getErrorMessage(event.msg))
            EmailLoginViewModel.UiEffect.ShowLoginSuccessToast ->
                requireContext().showToast(ResourceIds.loginSuccess)
            // Opens the next screen, then finishes the host activity so back does not return to
            // the login form.
            EmailLoginViewModel.UiEffect.NavigateToMain -> {
                navigateToNextRoute()
                requireActivity().finish()
            }
        }
    }

    private fun onEmailChanged(value: String) {
        viewModel.onEmailChanged(value)
    }

    /**
     * Validation runs only when the field loses focus, not on each keystroke.
     */
    private fun onEmailFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            viewModel.validateEmail()
        }
    }

    private fun onPasswordChanged(value: String) {
        viewModel.onCodeChanged(value)
    }

    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            viewModel.validateCode()
        }
    }

    private fun onSendCodeClicked() {
        viewModel.sendEmailCode()
    }

    private fun onLoginClicked() {
        hideKeyboard()
        viewModel.loginByEmail()
    }

    private fun onCloseClicked() {
        closeScreen()
    }

    private fun onTermsClicked() {
        LoginPageTracker.trackTermsOfServiceClick()
        openWebPage(PrivacyLinks.termsUrl(), getString(ResourceIds.termsOfService))
    }

    private fun onPrivacyClicked() {
        LoginPageTracker.trackPrivacyPolicyClick()
        openWebPage(PrivacyLinks.privacyUrl(), getString(ResourceIds.privacyPolicy))
    }

    private fun closeScreen() {
        hideKeyboard()
        requireActivity().finish()
    }

    private fun hideKeyboard() {
        // If no InputMethodManager is available the call does nothing; the root view's window
        // token identifies the window whose keyboard is closed.
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java) ?: return
        imm.hideSoftInputFromWindow(requireBinding.root.windowToken, 0)
    }

    private fun navigateToNextRoute() {
        // For example, with next_route "/profile" it navigates there with next_route_args copied
        // into the extras. A missing or blank next_route falls back to "/main" and forwards no
        // arguments.
        val route = getNextRoute()
        val navigator = TheRouter.build(route ?: "/main")
        if (route != null) {
            // Forward the caller's arguments to the next route
            navigator.fillParams { extras ->
                getNextRouteArgs()?.let { extras.putAll(it) }
            }
        }
        navigator.navigation(requireContext())
    }

    private fun getNextRoute(): String? {
        // A blank string counts as absent, so the caller gets the "/main" fallback rather than an
        // empty route.
        return requireActivity().intent?.getStringExtra("next_route")?.takeIf { it.isNotBlank() }
    }

    private fun getNextRouteArgs(): Bundle? {
        return requireActivity().intent?.getBundleExtra("next_route_args")
    }

    private fun openWebPage(url: String, title: String) {
        TheRouter.build("/web")
            .withString("url", url)
            .withString("title", title)
            .navigation(requireContext())
    }

    // Maps known error keys to localized messages; other text is shown as is.
    private fun getErrorMessage(raw: String): String {
        return when (raw) {
            "invalid_email" -> getString(ResourceIds.invalidEmail)
            "invalid_code" -> getString(ResourceIds.invalidCode)
            "network_offline" -> getString(ResourceIds.networkOffline)
            "http_error", "unexpected_error" -> getString(LoginStringIds.unexpectedError)
            else -> raw
        }
    }

    private fun showLoading(show: Boolean) {
        if (!show) {
            LoadingDialogManager.dismiss()
            return
        }

        val activity = activity
        // The dialog needs a live, attached host. If the fragment is detached, the activity is
        // finishing or destroyed, or the view has left its window, any dialog is dismissed instead
        // of shown.
        if (isAdded && activity != null && !activity.isFinishing && !activity.isDestroyed && binding?.root?.isAttachedToWindow == true) {
            LoadingDialogManager.show(activity)
        } else {
            LoadingDialogManager.dismiss()
        }
    }

    /**
     * Only onTextChanged is forwarded, and null text becomes an empty string, so callers always
     * receive a non-null value.
     */
    private fun createTextWatcher(onTextChanged: (String) -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged(s?.toString().orEmpty())
            }
            override fun afterTextChanged(s: Editable?) = Unit
        }
    }
}
