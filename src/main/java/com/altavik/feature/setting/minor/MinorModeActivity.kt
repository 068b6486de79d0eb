/*
 * Runs a multi-step minor mode settings screen by redrawing its views from the state that
 * PinSettingViewModel publishes, and by turning taps and typed input into calls on that view
 * model. observeState collects the state and event flows while the screen is started: render swaps
 * in one step layout when the step changes and then refreshes its values, and events become
 * toasts. Listeners are attached once per inflated step layout, and they read the latest state at
 * the moment they fire. The fields stepView and lastStep carry the current layout between renders.
 * Back navigation is gated by isLocked, which can keep the screen open and let the view model move
 * back one step.
 */
package com.altavik.feature.setting.minor

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import insets.EdgeToEdgeUtils
import io.BaseActivity
import io.InputValidator
import io.MinorModeError
import io.MinorModeStep
import io.MinorModeUiState
import kotlinx.coroutines.launch
import minormode.MinorModeKind
import app.settings2.LayoutIds
import app.settings2.StringIds
import app.settings2.ViewIds
import theme.ThemeColors
import app.ui.view.showTextToast

class MinorModeActivity : BaseActivity() {

    /**
     * Assigned only in createContentView; every lookup by view id starts from here.
     */
    private lateinit var rootView: View
    private val viewModel: PinSettingViewModel by viewModels()
    /**
     * The layout inflated for lastStep, or null before the first content step.
     */
    private var stepView: View? = null
    /**
     * Step whose layout is in stepView. It stays unchanged through Loading and Error, so coming
     * back to the same step reuses the old view and its listeners.
     */
    private var lastStep: MinorModeStep? = null

    override fun createContentView(): View {
        rootView = layoutInflater.inflate(LayoutIds.activityMinorMode, null, false)
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // rootView is lateinit and set only in createContentView, so this line relies on that
        // having run during super.onCreate; otherwise the access throws.
        EdgeToEdgeUtils.applyWindowInsets(rootView)

        rootView.requireViewById<View>(ViewIds.backButton).setOnClickListener {
            // A locked back action leaves the screen open; otherwise the activity is finished.
            if (!isLocked()) finish()
        }
        rootView.requireViewById<View>(ViewIds.retryButton).setOnClickListener {
            viewModel.refresh()
        }

        // Collection starts before the first refresh, so the Loading state that the refresh may
        // publish is drawn.
        observeState()
        // A screen recreated on a configuration change keeps the retained state and its inputs;
        // the status is fetched only while none is loaded.
        if (viewModel.uiState.value.serverStatus == null) viewModel.refresh()
    }

    override fun onDestroy() {
        // onDestroy also runs on configuration changes, while the ViewModel from viewModels() is
        // kept. The inputs are therefore reset only when no configuration change is under way.
        if (!isChangingConfigurations) viewModel.resetInputs()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Same rule as the back button: while isLocked returns true, the system back press is
        // swallowed.
        if (isLocked()) return
        super.onBackPressed()
    }

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    /**
     * Both flows are collected only while the activity is at least STARTED. repeatOnLifecycle
     * cancels the two child coroutines on stop and relaunches them on the next start. The state is
     * then redrawn from its current value, but events sent while stopped are not shown here.
     */
    private fun observeState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Separate child coroutines let state and events be collected at the same time; a
                // single collect would suspend and block the other.
                launch {
                    viewModel.uiState.collect { state ->
                        render(state)
                    }
                }
                launch {
                    viewModel.events.collect { event ->
                        when (event) {
                            is PinSettingViewModel.UiEvent.Success -> {
                                this@MinorModeActivity.showTextToast(describeKind(event.kind))
                            }

                            PinSettingViewModel.UiEvent.GenericError -> {
                                this@MinorModeActivity.showTextToast(getString(StringIds.serviceUnavailable))
                            }

                            // Navigation events need no action on this screen.
                            PinSettingViewModel.UiEvent.NavigateToSetting -> Unit
                            is PinSettingViewModel.UiEvent.Message -> {
                                // Null or blank messages are dropped, so no empty toast appears.
                                event.message?.takeIf { it.isNotBlank() }?.let {
                                    this@MinorModeActivity.showTextToast(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows exactly one of the loading view, the error view or the content container. Only for a
     * content step does it go on to the step layout, inflating it just when the step differs from
     * lastStep. For example, going from BindPhone to BindCode clears the container, inflates the
     * code layout, binds its listeners and then renders with initialInflate true. Later BindCode
     * states only refresh the existing views.
     */
    private fun render(state: MinorModeUiState) {
        val loading = state.step == MinorModeStep.Loading
        val error = state.step == MinorModeStep.Error
        // The back button is disabled during a submission, matching the submitting check in
        // isLocked.
        rootView.requireViewById<View>(ViewIds.backButton).isEnabled = !state.submitting
        rootView.requireViewById<View>(ViewIds.loadingView).visibility =
            if (loading) View.VISIBLE else View.GONE
        rootView.requireViewById<View>(ViewIds.errorView).visibility =
            if (error) View.VISIBLE else View.GONE
        rootView.requireViewById<View>(ViewIds.contentContainer).visibility =
            if (loading || error) View.GONE else View.VISIBLE

        if (error) {
            rootView.requireViewById<TextView>(ViewIds.errorText).text =
                state.errorMessage ?: getString(StringIds.serviceUnavailable)
            return
        }
        // lastStep is left as it is, so the content that was shown before is not rebuilt when
        // loading ends on the same step.
        if (loading) return

        val container = rootView.requireViewById<ViewGroup>(ViewIds.contentContainer)
        // lastStep is null at first, so the first content state always inflates.
        val shouldInflate = lastStep != state.step
        if (shouldInflate) {
            container.removeAllViews()
            stepView = inflateStepView(container, state.step)
            stepView?.let { container.addView(it) }
            lastStep = state.step
            // Listeners are bound once per inflated view. They capture that view and read the
            // latest state when they fire, so they are not rebound on every render.
            bindStepListeners(stepView, state)
        }

        // initialInflate lets renderStep seed input fields from the state only once, so later
        // renders do not overwrite what the user is typing.
        renderStep(stepView, state, shouldInflate)
        if (shouldInflate) {
            // Focus is requested only after a new layout, not on every state update.
            stepView?.let { focusFirstInput(it) }
        }
    }

    /**
     * Maps steps to the four step layouts, with several steps sharing a layout. The caller adds
     * the inflated view, which is why attachToRoot is false. Loading and Error have no layout and
     * give null.
     */
    private fun inflateStepView(parent: ViewGroup, step: MinorModeStep): View? {
        val resId = when (step) {
            MinorModeStep.DisabledOverview, MinorModeStep.EnabledOverview -> LayoutIds.minorModeOverview
            MinorModeStep.BindPhone -> LayoutIds.minorModeBindPhone
            MinorModeStep.BindCode, MinorModeStep.GuardianVerify, MinorModeStep.UnbindCode -> LayoutIds.minorModeCode
            MinorModeStep.CreatePin, MinorModeStep.ConfirmPin, MinorModeStep.ResetPin,
            MinorModeStep.ResetPinConfirm, MinorModeStep.DisablePin -> LayoutIds.minorModePin
            MinorModeStep.Loading, MinorModeStep.Error -> null
        }
        return resId?.let { LayoutInflater.from(this).inflate(it, parent, false) }
    }

    private fun renderStep(root: View?, state: MinorModeUiState, initialInflate: Boolean) {
        // A null stepView, such as when a step has no layout, renders nothing.
        val view = root ?: return
        when (state.step) {
            MinorModeStep.DisabledOverview, MinorModeStep.EnabledOverview -> renderOverview(view, state)
            MinorModeStep.BindPhone -> {
                val phoneInput = view.requireViewById<EditText>(ViewIds.phoneInput)
                // The phone text is copied from the state only on first inflation; after that, the
                // field is the source of the typed value.
                if (initialInflate) phoneInput.setTextIfChanged(state.phone)
                val sendCode = view.requireViewById<TextView>(ViewIds.phoneSendCodeButton)
                // The typed text, not state.phone, decides whether sending is allowed, so the
                // button tracks unsaved edits.
                sendCode.updateSendButton(state, phoneInput.text.toString())
                view.requireViewById<TextView>(ViewIds.phoneMessage).renderMessage(state)
            }

            MinorModeStep.BindCode, MinorModeStep.GuardianVerify, MinorModeStep.UnbindCode -> {
                renderCodeStep(view, state, initialInflate)
            }

            MinorModeStep.CreatePin, MinorModeStep.ConfirmPin, MinorModeStep.ResetPin,
            MinorModeStep.ResetPinConfirm, MinorModeStep.DisablePin -> {
                renderPinStep(view, state, initialInflate)
            }

            MinorModeStep.Loading, MinorModeStep.Error -> Unit
        }
    }

    /**
     * Redraws the overview's switch and unbind controls from the server status.
     */
    private fun renderOverview(view: View, state: MinorModeUiState) {
        val enabled = state.serverStatus?.isEnabled == true
        val toggle = view.requireViewById<MinorModeToggleSwitch>(ViewIds.overviewToggle)
        // The listener is cleared and notify = false is passed before the checked value is set
        // from the server. Taps are handled instead by the row listener in bindStepListeners,
        // which reads the state when it is clicked.
        toggle.setOnCheckedChangeListener(null)
        toggle.setChecked(enabled, animate = false, notify = false)
        toggle.isEnabled = !state.submitting
        view.requireViewById<View>(ViewIds.overviewToggleRow).isEnabled = !state.submitting
        view.requireViewById<TextView>(ViewIds.overviewTitle).setText(StringIds.overviewTitle)

        val desc = view.requireViewById<TextView>(ViewIds.overviewDescription)
        // The description is always emptied and hidden here.
        desc.text = ""
        desc.visibility = View.GONE
        val disable = view.requireViewById<View>(ViewIds.overviewUnbindButton)
        // The unbind button and its divider appear only while isServerBound is true, and the
        // button is also disabled during a submission.
        disable.visibility = if (state.isServerBound) View.VISIBLE else View.GONE
        disable.isEnabled = state.isServerBound && !state.submitting
        view.requireViewById<View>(ViewIds.overviewUnbindDivider).visibility =
            if (state.isServerBound) View.VISIBLE else View.GONE
    }

    /**
     * Sets the title, hint, input value, error look and buttons of the shared PIN layout for the
     * five PIN steps.
     */
    private fun renderPinStep(view: View, state: MinorModeUiState, initialInflate: Boolean) {
        val title = when (state.step) {
            MinorModeStep.CreatePin -> StringIds.createPinTitle
            MinorModeStep.ConfirmPin -> StringIds.confirmPinTitle
            MinorModeStep.ResetPin -> StringIds.resetPinTitle
            MinorModeStep.ResetPinConfirm -> StringIds.resetPinConfirmTitle
            else -> StringIds.disablePinTitle
        }
        view.requireViewById<TextView>(ViewIds.pinTitle).setText(title)
        view.requireViewById<TextView>(ViewIds.pinDescription).setText(
            when (state.step) {
                MinorModeStep.CreatePin, MinorModeStep.ResetPin -> StringIds.newPinHint
                MinorModeStep.ConfirmPin, MinorModeStep.ResetPinConfirm -> StringIds.confirmPinHint
                MinorModeStep.DisablePin -> StringIds.disablePinHint
                else -> StringIds.pinHint
            }
        )
        val input = view.requireViewById<MinorModePinInputView>(ViewIds.pinInput)
        if (initialInflate) {
            // Confirmation steps restore confirmPin and the other PIN steps restore pin, so each
            // field gets the value that belongs to it.
            val value = when (state.step) {
                MinorModeStep.ConfirmPin, MinorModeStep.ResetPinConfirm -> state.confirmPin
                else -> state.pin
            }
            if (input.getText() != value) input.setText(value, notify = false)
        }
        input.isEnabled = !state.submitting
        // A mismatch, an unavailable service or any server message empties the input and marks it
        // in error, so the user types the whole PIN again. InvalidPin only marks the error and
        // keeps the digits.
        val shouldClearPin = state.uiError == MinorModeError.PinMismatch ||
            state.uiError == MinorModeError.ServiceUnavailable ||
            !state.errorMessage.isNullOrBlank()
        input.setError(shouldClearPin || state.uiError == MinorModeError.InvalidPin)
        if (shouldClearPin) {
            input.clearText(notify = false)
            input.setError(true)
            // Focus goes back to the PIN input so the user can type again after it is cleared.
            focusFirstInput(view)
        }
        view.requireViewById<TextView>(ViewIds.pinMessage).renderMessage(state)
        val resend = view.requireViewById<View>(ViewIds.pinForgotButton)
        // The forgot option exists only on the disable step, and only when the server reports the
        // mode as enabled and bound.
        resend.visibility = if (state.step == MinorModeStep.DisablePin && state.isServerEnabledAndBound) View.VISIBLE else View.GONE
        resend.isEnabled = state.canResend
        view.requireViewById<TextView>(ViewIds.pinSubmitButton).setText(
            if (state.step == MinorModeStep.DisablePin) StringIds.disableAction else StringIds.nextAction
        )
        view.requireViewById<View>(ViewIds.pinSubmitButton).isEnabled = !state.submitting
    }

    /**
     * Fills the shared code layout for BindCode, GuardianVerify and UnbindCode: title, tips,
     * masked destination, code field and buttons.
     */
    private fun renderCodeStep(view: View, state: MinorModeUiState, initialInflate: Boolean) {
        val title = when (state.step) {
            MinorModeStep.BindCode -> StringIds.bindCodeTitle
            MinorModeStep.GuardianVerify -> StringIds.guardianVerifyTitle
            else -> StringIds.unbindCodeTitle
        }
        view.requireViewById<TextView>(ViewIds.codeTitle).setText(title)
        val tips = view.requireViewById<TextView>(ViewIds.codeTips)
        // Only the guardian and unbind steps show tips, which carry the colored feedback address;
        // BindCode hides them.
        when (state.step) {
            MinorModeStep.GuardianVerify -> {
                tips.setText(feedbackEmailSpan(StringIds.guardianVerifyTips))
                tips.visibility = View.VISIBLE
            }

            MinorModeStep.UnbindCode -> {
                tips.setText(feedbackEmailSpan(StringIds.unbindTips))
                tips.visibility = View.VISIBLE
            }

            else -> {
                tips.text = ""
                tips.visibility = View.GONE
            }
        }
        view.requireViewById<TextView>(ViewIds.codeDestination).text =
            highlightDestination(getDestination(state))
        val code = view.requireViewById<EditText>(ViewIds.codeInput)
        if (initialInflate) code.setTextIfChanged(state.code)
        val sendCode = view.requireViewById<TextView>(ViewIds.codeSendButton)
        sendCode.updateSendButton(state)
        val confirm = view.requireViewById<View>(ViewIds.codeConfirmButton)
        confirm.visibility = if (state.step == MinorModeStep.UnbindCode) View.VISIBLE else View.GONE
        // Only the unbind step shows the confirm button. It is enabled just at six typed
        // characters with no submission running; the other code steps submit on their own.
        confirm.isEnabled = confirm.visibility == View.VISIBLE &&
            code.text.length == 6 &&
            !state.submitting
        view.requireViewById<TextView>(ViewIds.codeConfirmButton).setText(
            if (state.step == MinorModeStep.UnbindCode) StringIds.unbindAction else StringIds.nextAction
        )
        view.requireViewById<TextView>(ViewIds.codeMessage).renderMessage(state)
    }

    /**
     * Attaches the listeners for the step that was just inflated. Every callback reads its input
     * from the view and the state from viewModel.uiState.value when it fires, so nothing goes
     * stale from the state passed in.
     */
    private fun bindStepListeners(root: View?, state: MinorModeUiState) {
        val view = root ?: return
        when (state.step) {
            MinorModeStep.DisabledOverview, MinorModeStep.EnabledOverview -> {
                view.requireViewById<View>(ViewIds.overviewToggleRow).setOnClickListener {
                    // Switching off needs the PIN first, while switching on goes straight to
                    // enableSetting.
                    val currentEnabled = viewModel.uiState.value.serverStatus?.isEnabled == true
                    if (currentEnabled) viewModel.goToDisablePin() else viewModel.enableSetting()
                }
                view.requireViewById<View>(ViewIds.overviewUnbindButton).setOnClickListener {
                    viewModel.startUnbind()
                }
            }

            MinorModeStep.BindPhone -> {
                val phone = view.requireViewById<EditText>(ViewIds.phoneInput)
                val send = view.requireViewById<TextView>(ViewIds.phoneSendCodeButton)
                // Updates the send button on every edit, using the current state and the typed
                // number.
                phone.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        send.updateSendButton(viewModel.uiState.value, phone.text.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                })
                send.setOnClickListener {
                    viewModel.submitPhone(view.requireViewById<EditText>(ViewIds.phoneInput).text.toString())
                }
            }

            // BindCode and GuardianVerify submit on their own at six characters; UnbindCode waits
            // for the confirm button.
            MinorModeStep.BindCode -> bindCodeInput(view, autoSubmitOnComplete = true) {
                viewModel.submitBindCode(view.requireViewById<EditText>(ViewIds.codeInput).text.toString())
            }

            MinorModeStep.GuardianVerify -> bindCodeInput(view, autoSubmitOnComplete = true) {
                viewModel.verifyGuardianCode(view.requireViewById<EditText>(ViewIds.codeInput).text.toString())
            }

            MinorModeStep.UnbindCode -> bindCodeInput(view) {
                viewModel.unbindWithCode(view.requireViewById<EditText>(ViewIds.codeInput).text.toString())
            }

            MinorModeStep.CreatePin -> bindPinInput(view) { viewModel.createPin(view.requireViewById<MinorModePinInputView>(ViewIds.pinInput).getText()) }
            MinorModeStep.ConfirmPin -> bindPinInput(view) { viewModel.confirmNewPin(view.requireViewById<MinorModePinInputView>(ViewIds.pinInput).getText()) }
            MinorModeStep.ResetPin -> bindPinInput(view) { viewModel.resetPin(view.requireViewById<MinorModePinInputView>(ViewIds.pinInput).getText()) }
            MinorModeStep.ResetPinConfirm -> bindPinInput(view) { viewModel.confirmResetPin(view.requireViewById<MinorModePinInputView>(ViewIds.pinInput).getText()) }
            MinorModeStep.DisablePin -> {
                bindPinInput(view) { viewModel.disablePinWithPassword(view.requireViewById<MinorModePinInputView>(ViewIds.pinInput).getText()) }
                // Forgetting the PIN on the disable step starts guardian verification.
                view.requireViewById<View>(ViewIds.pinForgotButton).setOnClickListener { viewModel.verifyGuardian() }
            }

            MinorModeStep.Loading, MinorModeStep.Error -> Unit
        }
    }

    /**
     * Wires the code field and its buttons. With auto submit, reaching six characters calls
     * onSubmit unless a submission is already running, and the confirm button is hidden. Without
     * it, the length only enables the confirm button.
     */
    private fun bindCodeInput(
        view: View,
        autoSubmitOnComplete: Boolean = false,
        onSubmit: () -> Unit,
    ) {
        val input = view.requireViewById<EditText>(ViewIds.codeInput)
        val button = view.requireViewById<View>(ViewIds.codeConfirmButton)
        if (autoSubmitOnComplete) {
            input.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length == 6 && !viewModel.uiState.value.submitting) onSubmit()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        } else {
            input.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    button.isEnabled = s?.length == 6 && !viewModel.uiState.value.submitting
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }
        // Asks for a new code by repeating the request that sends one for the current step. Other
        // steps return null, and nothing follows.
        view.requireViewById<View>(ViewIds.codeSendButton).setOnClickListener {
            val job = when (viewModel.uiState.value.step) {
                MinorModeStep.BindCode -> viewModel.submitPhone(viewModel.uiState.value.phone)
                MinorModeStep.GuardianVerify -> viewModel.verifyGuardian()
                MinorModeStep.UnbindCode -> viewModel.unbindDevice()
                else -> null
            }
            if (job != null) {
                lifecycleScope.launch {
                    // Waits for the returned job to finish. If a countdown is then running, the
                    // request is taken as successful and the old input is cleared. The empty text
                    // fires the watcher, but length 0 neither submits nor enables the button.
                    job.join()
                    // A new code was sent, so the previous input is cleared.
                    if (viewModel.uiState.value.countdownSeconds > 0) input.setText("")
                }
            }
        }
        button.visibility = if (autoSubmitOnComplete) View.GONE else View.VISIBLE
        button.setOnClickListener { onSubmit() }
    }

    /**
     * Every change is passed to updateInput so the state holds the typed PIN. Four digits with no
     * submission running complete the step on their own, and the submit button calls the same
     * callback.
     */
    private fun bindPinInput(view: View, onComplete: () -> Unit) {
        view.requireViewById<MinorModePinInputView>(ViewIds.pinInput).onTextChanged = { text ->
            viewModel.updateInput(text)
            if (text.length == 4 && !viewModel.uiState.value.submitting) {
                onComplete()
            }
        }
        view.requireViewById<View>(ViewIds.pinSubmitButton).setOnClickListener { onComplete() }
    }

    private fun TextView.renderMessage(state: MinorModeUiState) {
        text = state.messageText()
        // Empty messages hide the view, so there is no blank gap under the input.
        visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Formats the resource with the feedback address and colors that address. If the formatted
     * text does not contain it, indexOf gives -1 and no span is added.
     */
    private fun feedbackEmailSpan(descriptionRes: Int): SpannableString {
        val email = "feedback@support.example"
        val text = getString(descriptionRes, email)
        return SpannableString(text).apply {
            val start = text.indexOf(email)
            if (start >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this@MinorModeActivity, ThemeColors.textLink)),
                    start,
                    start + email.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Known errors map to local strings. Any other case falls back to the server errorMessage, or
     * an empty string that renderMessage hides.
     */
    private fun MinorModeUiState.messageText(): String = when (uiError) {
        MinorModeError.InvalidPhone -> getString(StringIds.invalidPhone)
        MinorModeError.InvalidCode -> getString(StringIds.invalidCode)
        MinorModeError.InvalidPin -> getString(StringIds.invalidPin)
        MinorModeError.PinMismatch -> getString(StringIds.pinMismatch)
        MinorModeError.ServiceUnavailable -> getString(StringIds.serviceUnavailable)
        else -> errorMessage ?: ""
    }

    /**
     * BindCode masks the phone just entered. The guardian and unbind steps use the server's masked
     * guardian phone, which is empty when the status is null.
     */
    private fun getDestination(state: MinorModeUiState): String {
        return when (state.step) {
            MinorModeStep.BindCode -> maskPhone(state.phone)
            MinorModeStep.GuardianVerify, MinorModeStep.UnbindCode -> state.serverStatus?.guardianPhoneMask ?: ""
            else -> ""
        }
    }

    private fun highlightDestination(destination: String): SpannableString {
        val text = getString(StringIds.codeSentTo, destination)
        return SpannableString(text).apply {
            val start = text.indexOf(destination)
            // A blank destination is skipped, so the text shows without a highlight.
            if (destination.isNotBlank() && start >= 0) {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this@MinorModeActivity, ThemeColors.textHighlight)),
                    start,
                    start + destination.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Only differing text is written, and the cursor moves to the end. This keeps the cursor from
     * jumping and avoids firing text watchers for an unchanged value.
     */
    private fun EditText.setTextIfChanged(value: String) {
        if (text?.toString() != value) {
            setText(value)
            setSelection(length())
        }
    }

    /**
     * The phone step's button and the code step's resend button share this logic, told apart by
     * view id. With a countdown of 30 the text shows 30 and the button is disabled. At 0 it shows
     * the send label, and it is enabled only with no submission running. A phone value, if given,
     * must also pass InputValidator once spaces are removed. The code buttons pass no phone and
     * skip that check.
     */
    private fun TextView.updateSendButton(state: MinorModeUiState, phone: String? = null) {
        val isPhoneButton = id == ViewIds.phoneSendCodeButton
        val count = state.countdownSeconds
        text = if (count > 0) {
            getString(if (isPhoneButton) StringIds.phoneResendCountdown else StringIds.codeResendCountdown, count)
        } else {
            getString(if (isPhoneButton) StringIds.phoneSendCode else StringIds.codeResend)
        }
        val phoneReady = phone?.replace(" ", "")
            ?.takeIf { InputValidator.isValidPhone(it) } != null
        isEnabled = !state.submitting && count == 0 && (phone == null || phoneReady)
    }

    // Masks the middle digits of an 11-digit phone number.
    private fun maskPhone(phone: String): String {
        // Example: "138 1234 5678" loses its spaces, has 11 characters and becomes "138****5678".
        // Any other length is returned with spaces removed and not masked.
        val value = phone.replace(" ", "")
        if (value.length != 11) return value
        return value.take(3) + "****" + value.takeLast(4)
    }

    private fun describeKind(kind: MinorModeKind?): String = when (kind) {
        MinorModeKind.Enabled -> getString(StringIds.minorModeEnabled)
        MinorModeKind.Disabled -> getString(StringIds.minorModeDisabled)
        MinorModeKind.GuardianUnbound -> getString(StringIds.guardianUnbound)
        MinorModeKind.PasswordReset -> getString(StringIds.passwordResetDone)
        // With no kind, a general completion message is shown.
        null -> getString(StringIds.operationDone)
    }

    // Returns true when the back action is consumed and the screen stays open.
    private fun isLocked(): Boolean {
        // Back is blocked while a submission is running.
        if (viewModel.uiState.value.submitting) return true
        if (viewModel.uiState.value.step in setOf(
                MinorModeStep.BindCode,
                MinorModeStep.CreatePin,
                MinorModeStep.ConfirmPin,
                MinorModeStep.ResetPin,
                MinorModeStep.ResetPinConfirm,
            )
        ) {
            // On these steps back leaves the screen at once. On every other step, goBack decides,
            // and its result is returned as the lock.
            return false
        }
        return viewModel.goBack()
    }

    private fun focusFirstInput(root: View) {
        // render sets lastStep to the new step before calling this, so it matches the layout just
        // inflated.
        when (lastStep) {
            MinorModeStep.BindPhone -> focusInput(root.requireViewById(ViewIds.phoneInput))
            MinorModeStep.BindCode,
            MinorModeStep.GuardianVerify,
            MinorModeStep.UnbindCode,
            -> focusInput(root.requireViewById(ViewIds.codeInput))

            MinorModeStep.CreatePin,
            MinorModeStep.ConfirmPin,
            MinorModeStep.ResetPin,
            MinorModeStep.ResetPinConfirm,
            MinorModeStep.DisablePin,
            -> root.requireViewById<MinorModePinInputView>(ViewIds.pinInput).focusInput()

            else -> Unit
        }
    }

    /**
     * Focus is taken at once, but the keyboard is asked for in a post so the request runs after
     * the current layout pass. SHOW_IMPLICIT only asks for the keyboard and does not force it.
     */
    private fun focusInput(input: EditText) {
        input.requestFocus()
        input.post {
            getSystemService(InputMethodManager::class.java)
                ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    companion object
}
